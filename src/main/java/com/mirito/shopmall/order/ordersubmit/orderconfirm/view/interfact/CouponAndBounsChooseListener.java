/*
 * Callbacks telling the listener that a bonus or a coupon was chosen; neither carries the chosen
 * item.
 */
package com.mirito.shopmall.order.ordersubmit.orderconfirm.view.interfact;

public interface CouponAndBounsChooseListener {
    void onBonusChosen();

    void onCouponChosen();
}
