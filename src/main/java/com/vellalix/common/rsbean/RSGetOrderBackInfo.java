/*
 * Response wrapper on RSBase that lists one OrderBackInfoRO per polled order.
 */
package com.vellalix.common.rsbean;

import com.vellalix.common.rsbean.base.RSBase;

import java.util.List;

/**
 * Response: states of the polled orders.
 */
public class RSGetOrderBackInfo extends RSBase {
    public List<OrderBackInfoRO> data;
}
