/*
 * Serializable field holder for one promotion code. couponCodeType and joinMode are small int
 * codes, and they decide which of the amount, percent, special-price and gift fields apply.
 */
package com.vellalix.productnew.utils;

import java.io.Serializable;

/**
 * A promotion code (优惠码) and what it gives on which product.
 */
public class CouponCodeVo implements Serializable {
    /** the code as typed by the user */
    public String code;
    public String couponCodeName;
    /** 0 抵用码, 1 打折码, 2 赠品码, 3 特价码 */
    public int couponCodeType;
    /** 0 by amount bought, 1 by count bought */
    public int joinMode;
    public String productSkuId;
    public String productName;
    public String productInfoSpecName;
    public double minBuyAmount;
    public int minBuyCount;
    public double couponAmount;
    public double percent;
    public double specialPrice;
    public String specialPriceUnit;
    public int giveCount;
    public String giveUnit;
    /** epoch milliseconds */
    public long expireTime;
    /** most items that get the special price; 0 for no limit */
    public int codeLimitCount;

    public int getCodeLimitCount() {
        return codeLimitCount;
    }
}
