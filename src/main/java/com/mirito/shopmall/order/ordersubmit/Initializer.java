/*
 * Registers a service stub for OrderSubmitService with the router when the application is created;
 * the stub's module id is the id the base class gives for Initializer.
 */
package com.mirito.shopmall.order.ordersubmit;

import android.app.Application;

import com.zenderix.router.ZenderixCmptBase;
import com.zenderix.router.ZenderixRouter;
import com.zenderix.router.ServiceStub;

public class Initializer extends ZenderixCmptBase {
    @Override
    public void onCreate(Application app) {
        ZenderixRouter.regist(new ServiceStub<OrderSubmitService>() {
            @Override
            public String initModule() {
                return Initializer.this.getId(Initializer.class);
            }
        });
    }
}
