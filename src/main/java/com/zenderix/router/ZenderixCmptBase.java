/*
 * Base for components that the application starts; getId turns a class name into the component's
 * module id.
 */
package com.zenderix.router;

import android.app.Application;

/**
 * A component's entry: the application calls onCreate at start, where the component registers
 * its services.
 */
public abstract class ZenderixCmptBase {

    public abstract void onCreate(Application app);

    /**
     * The module id of a component: the last part of its package name, e.g. "ordersubmit" for
     * com.mirito.shopmall.order.ordersubmit.Initializer. Rules name it as their host.
     */
    public String getId(Class<?> cmptClass) {
        String name = cmptClass.getName();
        int end = name.lastIndexOf('.');
        if (end < 0) {
            return name;
        }
        // The search for the second-to-last dot starts just before the last one. For "shop.Init"
        // that search gives -1, so the result is "shop"; a name with no dot at all is returned
        // whole above.
        return name.substring(name.lastIndexOf('.', end - 1) + 1, end);
    }
}
