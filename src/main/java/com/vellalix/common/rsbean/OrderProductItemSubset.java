/*
 * Describes one product inside a combination line and can turn it into a standalone
 * OrderProductItemVO.
 */
package com.vellalix.common.rsbean;

import java.io.Serializable;

/**
 * One product inside a combination item.
 */
public class OrderProductItemSubset implements Serializable {
    public String productSkuId;
    public String productSaleSpecId;
    public double productAmount;
    public int buyCount;
    public boolean isUseCoupon;

    /**
     * The subset as an order line of its own.
     */
    public static OrderProductItemVO varyToOrderProductItem(OrderProductItemSubset subset) {
        // subset must not be null. canShareAmount starts at the full productAmount, while
        // sourceId, sourceType and the pay-type fields stay at their defaults, so the result looks
        // like an ordinary line.
        OrderProductItemVO item = new OrderProductItemVO();
        item.productSkuId = subset.productSkuId;
        item.productSaleSpecId = subset.productSaleSpecId;
        item.productAmount = subset.productAmount;
        item.canShareAmount = subset.productAmount;
        item.buyCount = subset.buyCount;
        item.isUseCoupon = subset.isUseCoupon;
        return item;
    }
}
