/*
 * Checks a prepared order for invalid items and, when the context is the order-confirm activity,
 * shows them in an OrderLimitDialog. Items with invalidType 0 are merged into one entry, whose
 * products list holds one LimitProduct per item, each paired with the matching product SKU from
 * the page. All other items pass through unchanged. handleInvalidProducts returns true only when
 * the dialog was shown.
 */
package com.mirito.shopmall.order.ordersubmit.orderconfirm.view.tools;

import android.content.Context;
import android.text.TextUtils;

import com.vellalix.common.rsbean.InvalidProduct;
import com.vellalix.common.rsbean.LimitProduct;
import com.vellalix.common.rsbean.OrderConfirmProductVO;
import com.vellalix.common.rsbean.PrepareOrderRO;
import com.vellalix.common.rsbean.ProductSkuVO;
import com.mirito.shopmall.order.ordersubmit.dialog.OrderLimitDialog;
import com.mirito.shopmall.order.ordersubmit.orderconfirm.view.OrderConfirmActivityNew;
import com.mirito.shopmall.order.ordersubmit.orderconfirm.view.interfact.FilterProduct;
import com.mirito.shopmall.order.ordersubmit.utils.OrderSettleArgUtils;

import java.util.ArrayList;
import java.util.List;

public class OrderConfirmInvalidProductTools {

    /**
     * Returns false for a null order, for null or empty invalidItems, for any other context, or
     * when the grouped list is empty. The switch-address result "0" is tracked only when
     * trackResult is set and the dialog was shown.
     */
    public boolean handleInvalidProducts(Context context, PrepareOrderRO prepareOrderRO, boolean trackResult,
            boolean confirmLoseEfficacy) {
        if (prepareOrderRO == null || prepareOrderRO.invalidItems == null || prepareOrderRO.invalidItems.size() <= 0) {
            return false;
        }
        if (context instanceof OrderConfirmActivityNew) {
            List<InvalidProduct> invalidProducts = filterInvalidProducts(prepareOrderRO.invalidItems,
                    (OrderConfirmActivityNew) context);
            if (invalidProducts.size() > 0) {
                new OrderLimitDialog((OrderConfirmActivityNew) context).showProducts(invalidProducts,
                        confirmLoseEfficacy);
                if (trackResult) {
                    OrderSettleArgUtils.getInstance().trackSwitchAddressResult("0");
                }
                return true;
            }
        }
        return false;
    }

    /**
     * All four fields must match. The VO's sourceType is converted to a string first, so a
     * sourceType of 2 matches "2".
     */
    private boolean isSameProduct(InvalidProduct product, OrderConfirmProductVO orderConfirmProductVO) {
        return TextUtils.equals(product.productSkuId, orderConfirmProductVO.productSkuId)
                && TextUtils.equals(product.sourceId, orderConfirmProductVO.sourceId)
                && TextUtils.equals(product.sourceType, String.valueOf(orderConfirmProductVO.sourceType))
                && TextUtils.equals(product.productSaleSpecId, orderConfirmProductVO.productSaleSpecId);
    }

    private List<InvalidProduct> filterInvalidProducts(List<InvalidProduct> invalidProducts, final OrderConfirmActivityNew activity) {
        return groupInvalidProducts(invalidProducts, new FilterProduct() {
            @Override
            public ProductSkuVO findSkuForInvalidProduct(InvalidProduct invalidProduct) {
                // Reads the products the activity is showing at the time of the call.
                for (OrderConfirmProductVO orderConfirmProductVO : activity.getDataProcessor().getShowVo().orderConfirmProductVOs) {
                    if (isSameProduct(invalidProduct, orderConfirmProductVO)) {
                        return new ProductSkuVO(orderConfirmProductVO);
                    }
                }
                // When nothing matches, an empty ProductSkuVO is returned instead of null, so
                // every LimitProduct still gets an SKU.
                return new ProductSkuVO();
            }
        });
    }

    /**
     * Keeps the other items in input order and appends the merged limit entry last. Example:
     * [limit A, type-1 B, limit C] becomes [B, merged], where merged is a copy of A whose products
     * hold A and C.
     */
    private List<InvalidProduct> groupInvalidProducts(List<InvalidProduct> invalidProducts, FilterProduct filter) {
        List<InvalidProduct> result = new ArrayList<>();
        InvalidProduct tmpInvalidProduct = null;
        for (InvalidProduct invalidProduct : invalidProducts) {
            if (invalidProduct.invalidType == 0) { // 限购
                if (tmpInvalidProduct == null) {
                    tmpInvalidProduct = new InvalidProduct(invalidProduct);
                    tmpInvalidProduct.products = new ArrayList<>();
                }
                LimitProduct limitProduct = new LimitProduct(invalidProduct.invalidReason,
                        filter.findSkuForInvalidProduct(invalidProduct));
                tmpInvalidProduct.products.add(limitProduct);
            } else {
                result.add(invalidProduct);
            }
        }
        if (tmpInvalidProduct != null) {
            result.add(tmpInvalidProduct);
        }
        return result;
    }

}
