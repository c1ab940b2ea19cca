/*
 * Request codes that let the order-confirm flow tell apart results from its address, coupon,
 * bonus, certification, bank-card, promo-code and warehouse pages; every value is distinct.
 */
package com.mirito.shopmall.order.ordersubmit.utils;

public class OrderConfirmRequestCode {
    public final static int REQUEST_CODE_CHOOSE_ADDRESS = 0x00000124;
    public final static int REQUEST_CODE_SELECT_COUPON = 0x00000125;
    public final static int REQUEST_CODE_SELECT_BONUS = 0x00000126;
    public final static int REQUEST_CODE_CERTIFICATION = 0x00000127;
    public final static int REQUEST_CODE_5 = 0x00000128;
    public final static int REQUEST_CODE_PROMO_CODE_PRODUCT = 0x00000129;
    /**
     * Hex counting jumps from 0x129 to 0x130, so 297 is followed by 304; the values stay unique
     * and increasing.
     */
    public final static int REQUEST_CODE_ADD_BANK_CARD = 0x00000130;
    public final static int REQUEST_CODE_SUBMIT_BIND_CARD = 0x00000131;
    public final static int REQUEST_CODE_9 = 0x00000132;
    public final static int REQUEST_CODE_10 = 0x00000133;
    public final static int REQUEST_CODE_MODIFY_ADDRESS = 0x00000134;
    /**
     * Written in decimal; 10001 lies far above the hex block's top value 0x134, which is 308, so
     * it cannot clash with it.
     */
    public final static int REQUEST_CODE_SELF_PICK_WAREHOUSE = 10001;
}
