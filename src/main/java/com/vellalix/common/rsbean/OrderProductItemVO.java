/*
 * Plain data for one priced line of a prepared order, with its payment limits. For a combination
 * line, itemSubset holds the products inside it.
 */
package com.vellalix.common.rsbean;

import java.io.Serializable;
import java.util.List;

/**
 * A priced product line of a prepared order.
 */
public class OrderProductItemVO implements Serializable {
    public String productSkuId;
    public String productSaleSpecId;
    public String sourceId;
    /** {@link com.vellalix.common.tools.ApiConstants.OrderItemSourceType#type}; 0 for an ordinary line */
    public int sourceType;
    public double productAmount;
    /** amount still free for coupon sharing (client side) */
    public double canShareAmount;
    public int buyCount;
    public boolean isUseBonus;
    public boolean isUseCoupon;
    /**
     * These two flags and supportPaymentMethods are separate fields, and no code here derives one
     * from another.
     */
    public boolean onlyCashPayment;
    public boolean onlyOnlinePayment;
    /** {@link com.vellalix.common.tools.ApiConstants.PayType#type} values */
    public List<Integer> supportPaymentMethods;
    /** the products of a combination line */
    public List<OrderProductItemSubset> itemSubset;

    public int getBuyCount() {
        return buyCount;
    }
}
