/*
 * Coupon record with its amounts, state flags and template, plus getName, which builds the label
 * shown from the template's coupon type. Equality and hashing rest only on couponId, so hash sets
 * and list lookups treat copies of one coupon as the same coupon.
 */
package com.vellalix.common.rsbean;

import android.content.Context;

import com.vellalix.common.tools.ApiConstants;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * A coupon of the user. Two coupons are equal when they have the same (non-null) couponId, so the
 * same coupon listed in several groups counts once.
 */
public class CouponVO implements Serializable {
    public String couponId;
    public double amount;
    /** discount rate of a 打折券, e.g. 0.85 */
    public double percent;
    /** order amount the coupon needs (满x) */
    public double useOrderAmountFrom;
    public boolean ischecked;
    public boolean disable;
    public boolean suggested;
    public String canNotUseReason;
    public String timeExpired;
    public String useDescription;
    public List<String> usableSkuIds;
    /** {@link ColorType#type} */
    public int color;
    public CouponTemplate couponTemplate;

    public static class CouponTemplate implements Serializable {
        /** {@link ApiConstants.CouponType#type} */
        public int couponType;
        /** {@link ApiConstants.CouponUseType#type} */
        public int couponUseType;
        public String templateId;
    }

    public enum ColorType {
        RED(1);

        public int type;

        ColorType(int type) {
            this.type = type;
        }
    }

    /**
     * Name shown on the coupon, built from its type, threshold and value, e.g. "满100元减10元".
     */
    public String getName(Context context) {
        // A threshold of 0 or less gives no 满 prefix; plain turns 100.0 into 100.
        String from = useOrderAmountFrom > 0 ? "满" + plain(useOrderAmountFrom) + "元" : "";
        // A missing template is treated as type 0.
        int type = couponTemplate == null ? 0 : couponTemplate.couponType;
        if (type == ApiConstants.CouponType.打折券.type) {
            // percent is a rate, so 0.8 becomes 8.0, which prints as 8 and gives 打8折.
            return from + "打" + plain(percent * 10.0) + "折";
        } else if (type == ApiConstants.CouponType.赠品券.type) {
            return from + "送赠品";
        }
        // Without a threshold the label is the amount followed by the name of the 抵用券 constant,
        // e.g. 5元抵用券. With a threshold it is the prefix, then 减, then the amount in 元.
        return from.isEmpty() ? plain(amount) + "元" + ApiConstants.CouponType.抵用券.name() : from + "减" + plain(amount) + "元";
    }

    private static String plain(double value) {
        // stripTrailingZeros drops trailing zeros, as in 8.50. toPlainString keeps 100 from
        // printing as 1E+2 after that stripping.
        return BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CouponVO)) {
            return false;
        }
        // A coupon without an id equals only itself, because this null check fails before any
        // comparison.
        return couponId != null && couponId.equals(((CouponVO) o).couponId);
    }

    @Override
    public int hashCode() {
        // Falls back to the identity hash for a null id, so hashCode stays consistent with equals.
        return couponId == null ? System.identityHashCode(this) : couponId.hashCode();
    }
}
