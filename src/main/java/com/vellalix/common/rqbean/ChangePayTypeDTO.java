/*
 * Request item that names an order by its number, together with its new pay mode and pay type
 * codes.
 */
package com.vellalix.common.rqbean;

/**
 * One order whose pay type is to be changed (e.g. from online payment to cash on delivery).
 */
public class ChangePayTypeDTO {
    public String orderNo;
    /** {@link com.vellalix.common.temporary.pay.PayEnums.PayMode#mode} */
    public int payMode;
    /** {@link com.vellalix.common.tools.ApiConstants.PayType#type} */
    public int payType;
}
