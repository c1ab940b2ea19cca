/*
 * Builds one pay request for each order a submit created, copying the order's id, number and
 * payable amount.
 */
package com.vellalix.common.temporary.pay;

import com.vellalix.common.rsbean.OrderBackInfoRO;

import java.util.ArrayList;
import java.util.List;

/**
 * One order to pay: which order, how much, and whether the full amount or the deposit.
 */
public class RQPayOrder {
    public String orderId;
    public String orderNo;
    public double payAmount;
    /** {@link PayEnums.PayMode#mode} */
    public int payMode;

    /**
     * The orders to pay among the given ones: every order that was created.
     */
    public ArrayList<RQPayOrder> getPayOrders(List<OrderBackInfoRO> orders) {
        ArrayList<RQPayOrder> payOrders = new ArrayList<>();
        if (orders == null) {
            return payOrders;
        }
        for (OrderBackInfoRO order : orders) {
            // Null entries and orders with hasSuccess false are skipped. Three orders with one
            // failure give two pay orders; null input gives an empty list, never null.
            if (order == null || !order.hasSuccess) {
                continue;
            }
            RQPayOrder payOrder = new RQPayOrder();
            payOrder.orderId = order.orderId;
            payOrder.orderNo = order.orderNo;
            payOrder.payAmount = order.payableAmount;
            // Presale deposit orders pay with mode 2 and all other orders with mode 1.
            payOrder.payMode = order.presaleDepositOrder ? PayEnums.PayMode.订金支付.mode : PayEnums.PayMode.全额支付.mode;
            payOrders.add(payOrder);
        }
        return payOrders;
    }
}
