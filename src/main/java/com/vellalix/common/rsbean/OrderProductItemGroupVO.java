/*
 * Holds one group of priced lines within an order and matches confirm-page products against them.
 * containsProductId is how a product is located in its group, and orderConfirmProductVOs is a
 * client-side list kept alongside the lines.
 */
package com.vellalix.common.rsbean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

/**
 * A group of product lines inside one order (e.g. one activity or one warehouse).
 */
public class OrderProductItemGroupVO implements Serializable {
    public String groupId;
    public String groupName;
    public double deliveryFeeAmount;
    public List<OrderProductItemVO> productItems;
    /** the confirm page's products that belong to this group (filled on the client) */
    public List<OrderConfirmProductVO> orderConfirmProductVOs;

    /**
     * Whether one of this group's lines is the given product (same SKU, sale spec, source id and
     * source type).
     */
    public boolean containsProductId(OrderConfirmProductVO product) {
        if (product == null || productItems == null) {
            return false;
        }
        for (OrderProductItemVO item : productItems) {
            // TextUtils.equals treats two nulls as equal, so a line and a product that both lack a
            // source id or sale spec id still match. sourceType must also agree, so the same SKU
            // with a different sourceType counts as a different line.
            if (item != null && TextUtils.equals(item.productSkuId, product.productSkuId)
                    && TextUtils.equals(item.productSaleSpecId, product.productSaleSpecId)
                    && TextUtils.equals(item.sourceId, product.sourceId)
                    && item.sourceType == product.sourceType) {
                return true;
            }
        }
        return false;
    }
}
