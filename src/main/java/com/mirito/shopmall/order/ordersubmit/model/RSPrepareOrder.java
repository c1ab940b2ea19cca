/*
 * A response body extending RSBase whose data field holds a list of PrepareOrderRO; toString
 * prints data and then appends RSBase's own toString.
 */
package com.mirito.shopmall.order.ordersubmit.model;

import com.vellalix.common.rsbean.PrepareOrderRO;
import com.vellalix.common.rsbean.base.RSBase;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Description ：订单确认数据
 */
public class RSPrepareOrder extends RSBase implements Serializable {
    public ArrayList<PrepareOrderRO> data;//订单确认数据

    @Override
    public String toString() {
        return "RSPrepareOrder{" +
                "data=" + data + "} " + super.toString();
    }
}
