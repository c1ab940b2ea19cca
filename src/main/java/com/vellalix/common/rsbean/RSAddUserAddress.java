/*
 * Response wrapper on RSBase whose single string payload is the new address id.
 */
package com.vellalix.common.rsbean;

import com.vellalix.common.rsbean.base.RSBase;

/**
 * Response: id of the new address.
 */
public class RSAddUserAddress extends RSBase {
    public String data;
}
