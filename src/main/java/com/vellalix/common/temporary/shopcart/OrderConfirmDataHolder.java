/*
 * Holds one process-wide instance whose fields last across page changes until they are
 * overwritten. This lets the confirm page read back the payment id, pay type and orders after it
 * returns from the pay module.
 */
package com.vellalix.common.temporary.shopcart;

import com.vellalix.common.rsbean.OrderBackInfoRO;

import java.util.List;

/**
 * State the confirm page shares with the pay module: the payment started (its id, so its result
 * is queried when the page comes back), the pay type chosen and the orders the submit returned.
 */
public class OrderConfirmDataHolder {
    private static final OrderConfirmDataHolder INSTANCE = new OrderConfirmDataHolder();

    private String paymentId;
    /**
     * Stays 0 until set, which is the code of PayType 未选择.
     */
    private int payType;
    /**
     * Stored by reference like the other fields; no copy is made.
     */
    private List<OrderBackInfoRO> orderBackList;

    public static OrderConfirmDataHolder getInstance() {
        return INSTANCE;
    }

    public String getPaymentId() {
        return paymentId;
    }

    public void setPaymentId(String paymentId) {
        this.paymentId = paymentId;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    /** The orders of the payment in progress; null or empty when there are none. */
    public List<OrderBackInfoRO> getOrderBackList() {
        return orderBackList;
    }

    public void setOrderBackList(List<OrderBackInfoRO> orderBackList) {
        this.orderBackList = orderBackList;
    }
}
