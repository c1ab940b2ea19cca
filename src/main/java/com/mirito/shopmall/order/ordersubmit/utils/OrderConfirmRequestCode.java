package com.mirito.shopmall.order.ordersubmit.utils;

/**
 * Request codes for activity results. Each must be distinct, and 0x124 through 0x134 (292 to 308)
 * and 10001 all fit in 16 bits, as FragmentActivity requires.
 */
public class OrderConfirmRequestCode {
    public final static int REQUEST_CODE_1 = 0x00000124;
    public final static int REQUEST_CODE_2 = 0x00000125;
    public final static int REQUEST_CODE_3 = 0x00000126;
    public final static int REQUEST_CODE_4 = 0x00000127;
    public final static int REQUEST_CODE_5 = 0x00000128;
    public final static int REQUEST_CODE_6 = 0x00000129;
    public final static int REQUEST_CODE_7 = 0x00000130;
    public final static int REQUEST_CODE_8 = 0x00000131;
    public final static int REQUEST_CODE_9 = 0x00000132;
    public final static int REQUEST_CODE_10 = 0x00000133;
    public final static int REQUEST_CODE_11 = 0x00000134;
    /**
     * This one is decimal, unlike the hex codes above, and does not overlap them.
     */
    public final static int REQUEST_CODE_12 = 10001;
}
