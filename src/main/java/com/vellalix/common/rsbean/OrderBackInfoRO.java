/*
 * Holds the poll result for one submitted order. orderState carries the number of an OrderState
 * constant, and setOrderState writes that number as given without checking it against the
 * constants.
 */
package com.vellalix.common.rsbean;

import java.io.Serializable;

/**
 * State of one submitted order as reported by the order poll.
 */
public class OrderBackInfoRO implements Serializable {
    public String orderNo;
    public String orderId;
    /** the order was created */
    public boolean hasSuccess;
    public String backMessage;
    public double payableAmount;
    /** {@link com.vellalix.common.tools.ApiConstants.PayType#type} */
    public int paymentMethod;
    public boolean presaleDepositOrder;
    /** {@link OrderState#state} */
    public int orderState;

    public void setOrderState(int orderState) {
        this.orderState = orderState;
    }

    public enum OrderState {
        提交成功(1), 轮询未完成(2);

        /**
         * The number that is stored in orderState: 提交成功 is 1 and 轮询未完成 is 2.
         */
        public int state;

        OrderState(int state) {
            this.state = state;
        }
    }
}
