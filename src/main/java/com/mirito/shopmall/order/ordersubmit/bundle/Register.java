/*
 * Registers the order-submit bundle with the router base class, logs the bundle name at error
 * level, and returns OrderSubmitService as the bundle's service class.
 */
package com.mirito.shopmall.order.ordersubmit.bundle;

import android.util.Log;

import com.zenderix.router.CmptRegisterBase;
import com.mirito.shopmall.order.ordersubmit.OrderSubmitService;

public class Register extends CmptRegisterBase {
    public Register(String bundleName) {
        super(bundleName);
        Log.e("atlas", "Register bundleName : " + bundleName);
    }

    @Override
    public Class initService() {
        return OrderSubmitService.class;
    }
}
