/*
 * Orders CouponVO objects by their minimum order amount ascending, and breaks ties by face amount
 * descending.
 */
package com.mirito.shopmall.order.ordersubmit.utils;

import com.vellalix.common.rsbean.CouponVO;

import java.util.Comparator;

public class CouponCompareByUseOrderAmountFrom implements Comparator {

    @Override
    public int compare(Object lhs, Object rhs) {
        // Raw Comparator: any element that is not a CouponVO throws ClassCastException here, and a
        // null one throws NullPointerException below.
        return compareCoupons((CouponVO) lhs, (CouponVO) rhs);
    }


    /**
     * Example: thresholds 50 and 100 put the 50 coupon first. Two coupons both at 100 with amounts
     * 10 and 20 put the 20 coupon first.
     */
    public int compareCoupons(CouponVO lhs, CouponVO rhs) {
        if (lhs.useOrderAmountFrom > rhs.useOrderAmountFrom) {
            return 1;
        } else if (rhs.useOrderAmountFrom > lhs.useOrderAmountFrom) {
            return -1;
        } else if (lhs.useOrderAmountFrom == rhs.useOrderAmountFrom) {// 若有值相等的情况，则相等的情况下，再按照面值由大到小排序
            return Double.compare(rhs.amount, lhs.amount);
        }
        return 0;
    }
}
