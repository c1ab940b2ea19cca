/*
 * Plain data holding the three give-away amounts, filled by OrderConfirmProductVO.setProductTagVO.
 */
package com.vellalix.common.rsbean;

import java.io.Serializable;

/**
 * What buying a product gives on top: red packets (红包), coupons and wine coins (酒币).
 */
public class ProductTagVO implements Serializable {
    public double giveBonusAmount;
    public double giveCouponAmount;
    public double giveWineScore;
}
