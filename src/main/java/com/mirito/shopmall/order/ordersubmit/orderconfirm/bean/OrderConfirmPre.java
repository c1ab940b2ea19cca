/*
 * Serializable holder for three order-confirmation payment settings, set and read through plain
 * accessors with no logic.
 */
package com.mirito.shopmall.order.ordersubmit.orderconfirm.bean;

import java.io.Serializable;

public class OrderConfirmPre implements Serializable {

    private boolean multiPaymentMode;//多订单支付模式
    private boolean allOnlyOnlineMode;//是否都是仅限在线支付的订单
    /**
     * An int payment-type code that stays at Java's default 0 until setDefaultMultiPaymentType is
     * called; the getters just return whatever the setters last stored.
     */
    private int defaultMultiPaymentType;//默认多订单支付方式
    public void setMultiPaymentMode(boolean multiPaymentMode) {
        this.multiPaymentMode = multiPaymentMode;
    }

    public void setAllOnlyOnlineMode(boolean allOnlyOnlineMode) {
        this.allOnlyOnlineMode = allOnlyOnlineMode;
    }

    public void setDefaultMultiPaymentType(int defaultMultiPaymentType) {
        this.defaultMultiPaymentType = defaultMultiPaymentType;
    }

    public boolean isMultiPaymentMode() {
        return multiPaymentMode;// 是否为多支付方式模式
    }

    public boolean isAllOnlyOnlineMode() {
        return allOnlyOnlineMode;//是否都是仅限在线支付的订单
    }

    public int getDefaultMultiPaymentType() {
        return defaultMultiPaymentType;//多订单时的默认支付方式
    }
}
