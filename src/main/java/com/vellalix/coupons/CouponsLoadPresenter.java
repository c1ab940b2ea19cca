/*
 * Singleton whose getCouponList drops the stored coupon list from the user's SPStorage
 * preferences; it loads nothing itself.
 */
package com.vellalix.coupons;

import android.content.Context;

import com.vellalix.common.tools.SPStorage;

/**
 * Keeps the user's coupon list current. The list is stored by the coupon pages; after an order
 * (which uses coupons and may hand out new ones) the stored list no longer holds, so it is dropped
 * and the coupon pages load it anew.
 */
public class CouponsLoadPresenter {
    public static final String KEY_COUPON_LIST = "userCouponList";
    private static final CouponsLoadPresenter INSTANCE = new CouponsLoadPresenter();

    public static CouponsLoadPresenter getInstance() {
        return INSTANCE;
    }

    public void getCouponList(Context context) {
        // apply removes the key in memory at once and writes to disk later, so a read that follows
        // already finds it gone.
        SPStorage.user(context).edit().remove(KEY_COUPON_LIST).apply();
    }
}
