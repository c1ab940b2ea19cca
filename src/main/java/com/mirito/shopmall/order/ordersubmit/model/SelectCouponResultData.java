/*
 * Plain success flag and message pair, built either empty or with both values at once.
 */
package com.mirito.shopmall.order.ordersubmit.model;

public class SelectCouponResultData {

    public boolean success;
    public String message;

    public SelectCouponResultData() {
    }

    public SelectCouponResultData(boolean success, String message) {
        this.success = success;
        this.message = message;
    }
}
