/*
 * A response body extending RSBase that carries one CouponCodeVo in the public data field;
 * toString prints only data.
 */
package com.mirito.shopmall.order.ordersubmit.model;

import com.vellalix.common.rsbean.base.RSBase;
import com.vellalix.productnew.utils.CouponCodeVo;

import java.io.Serializable;

public class RSCouponCode extends RSBase implements Serializable {
    public CouponCodeVo data;//优惠券预览信息

    @Override
    public String toString() {
        return "RSCouponCode{" +
                "data=" + data +
                '}';
    }
}
