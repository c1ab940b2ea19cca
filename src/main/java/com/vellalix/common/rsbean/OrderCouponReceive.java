/*
 * Plain data for one coupon activity offered after an order, filled from the server's answer, with
 * no logic of its own. The minimum order amount is a BigDecimal, while the coupon's amount and
 * percent are doubles.
 */
package com.vellalix.common.rsbean;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A coupon activity the user may claim after an order.
 */
public class OrderCouponReceive implements Serializable {
    public String promotionId;
    public boolean canReceive;
    public String couponTemplateId;
    public double amount;
    public BigDecimal useOrderAmountFrom;
    public String speacialAreaId;
    /** {@link com.vellalix.common.tools.ApiConstants.CouponUseType#type} */
    public int couponUseType;
    /** {@link com.vellalix.common.tools.ApiConstants.CouponType#type} */
    public int couponType;
    public double percent;
    public String couponDesc;
    public String couponUseDesc;
    public String couponName;
    public String expireDate;
}
