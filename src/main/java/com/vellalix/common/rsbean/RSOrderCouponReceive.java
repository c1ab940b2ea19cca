/*
 * Response wrapper on RSBase whose data lists the coupon activities offered for the orders.
 */
package com.vellalix.common.rsbean;

import com.vellalix.common.rsbean.base.RSBase;

import java.util.List;

/**
 * Response: coupon activities of the orders.
 */
public class RSOrderCouponReceive extends RSBase {
    public List<OrderCouponReceive> data;
}
