/*
 * Maps each pay mode to the int sent to the API; RQPayOrder uses 2 for deposit orders and 1 for
 * all others.
 */
package com.vellalix.common.temporary.pay;

/**
 * Enums of the pay module.
 */
public class PayEnums {
    /** how much of an order is paid now */
    public enum PayMode {
        全额支付(1), 订金支付(2);

        public int mode;

        PayMode(int mode) {
            this.mode = mode;
        }
    }
}
