/*
 * ZenderixRouter and YDatabase are initialised before Initializer and PayStandIn run, so anything
 * those do in their onCreate finds both ready. YDatabase.getInstance throws until init has run.
 */
package com.vellalix;

import android.app.Application;

import com.mirito.shopmall.order.ordersubmit.Initializer;
import com.mirito.ydatabase.YDatabase;
import com.vellalix.pay.PayStandIn;
import com.zenderix.router.ZenderixRouter;

/**
 * The app's start: sets the router going, opens the local database and lets each component
 * register its services (the order-submit module, and the pay module's stand-in from stubs/).
 */
public class VellalixApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        ZenderixRouter.init(this);
        YDatabase.init(this);
        new Initializer().onCreate(this);
        new PayStandIn().onCreate(this);
    }
}
