/*
 * Response wrapper on RSBase whose data lists the numbers of the submitted orders.
 */
package com.vellalix.common.rsbean;

import com.vellalix.common.rsbean.base.RSBase;

import java.util.List;

/**
 * Response: numbers of the submitted orders.
 */
public class RSOrderConfirm extends RSBase {
    public List<String> data;
}
