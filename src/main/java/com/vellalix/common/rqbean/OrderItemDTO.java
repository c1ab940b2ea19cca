/*
 * Serializable product line with its SKU, sale spec, source, quantity and payment method.
 */
package com.vellalix.common.rqbean;

import java.io.Serializable;

/**
 * One product line of an order request (prepare or submit).
 */
public class OrderItemDTO implements Serializable {
    public String productSkuId;
    public String productSaleSpecId;
    public String sourceId;
    public int sourceType;
    public int buyCount;
    /** pay type of this line, {@link com.vellalix.common.tools.ApiConstants.PayType#type} */
    public int paymentMethod;

    public OrderItemDTO() {
    }

    /**
     * Copies all six fields one by one, so changing the copy's buyCount or paymentMethod leaves
     * the original unchanged. other must not be null.
     */
    public OrderItemDTO(OrderItemDTO other) {
        productSkuId = other.productSkuId;
        productSaleSpecId = other.productSaleSpecId;
        sourceId = other.sourceId;
        sourceType = other.sourceType;
        buyCount = other.buyCount;
        paymentMethod = other.paymentMethod;
    }
}
