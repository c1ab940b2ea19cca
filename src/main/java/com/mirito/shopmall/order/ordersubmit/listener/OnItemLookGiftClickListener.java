/*
 * Callback for a tap on a list row's gift coupon, passing the tapped view, the row position and
 * the coupon.
 */
package com.mirito.shopmall.order.ordersubmit.listener;

import android.view.View;

import com.vellalix.common.rsbean.CouponVO;

/**
 * 查看赠品优惠券点击回调
 */
public interface OnItemLookGiftClickListener {
    void onItemLookGiftClick(View view, int position, CouponVO couponVO);
}
