/*
 * Computes suggested coupon data for a prepared order through the SelectCouponUtils singleton and
 * returns it synchronously through the router callback, with result code 0 and no message.
 */
package com.mirito.shopmall.order.ordersubmit;

import com.zenderix.router.RouterCallback;
import com.vellalix.common.rsbean.PrepareOrderRO;
import com.mirito.shopmall.order.ordersubmit.utils.SelectCouponUtils;

public class OrderSubmitServiceImpl
{
    public void smartCouponSelection(RouterCallback<Object[]> callback, PrepareOrderRO prepareOrderRO)
    {
        Object[] results = SelectCouponUtils.getInstance().getSuggestedCouponData(prepareOrderRO);
        callback.callback(new RouterCallback.Result(0, null, results));
    }
}
