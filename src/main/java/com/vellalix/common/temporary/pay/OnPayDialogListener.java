package com.vellalix.common.temporary.pay;

/**
 * Results of the payment dialog.
 */
public interface OnPayDialogListener {
    /** the dialog finished with a payment (payType may be cash on delivery) */
    void onShowDialogPaySuccess(int payType, String orderPayId);

    /** the dialog finished without a payment */
    void onShowDialogPayFailed(int payType, String orderId);

    /** the payment succeeded; the number may be empty */
    void onPaymentSuccess(int payType, String payOrderSn);

    /** the payment failed */
    void onPaymentFailed(int payType, String payOrderNo);
}
