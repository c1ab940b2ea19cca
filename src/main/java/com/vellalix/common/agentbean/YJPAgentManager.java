/*
 * Reads the YJPExposure annotation from the activity's runtime class. Only a class whose
 * annotation has isNeedPageEvent true sends one "Page_View" event, with the single argument "Page"
 * set to the class's simple name.
 */
package com.vellalix.common.agentbean;

import android.app.Activity;

import com.teldalia.analytics.EvenBaseArg;
import com.teldalia.analytics.YJPAgent;
import com.vellalix.common.tools.exposure.YJPExposure;

/** Page-visit reporting for pages marked with {@link YJPExposure}. */
public class YJPAgentManager {

    /** Reports a visit of the page when its class asks for page events (isNeedPageEvent). */
    public static void setYJPAgentReport(Activity activity) {
        // The annotation is looked up on the concrete subclass; it is found through a superclass
        // only if YJPExposure is declared @Inherited.
        YJPExposure exposure = activity.getClass().getAnnotation(YJPExposure.class);
        if (exposure == null || !exposure.isNeedPageEvent()) {
            return;
        }
        EvenBaseArg arg = new EvenBaseArg("Page_View", "页面访问",
                new Arg.Builder().put("Page", activity.getClass().getSimpleName()).build().getArgs());
        YJPAgent.onEvent(arg);
    }
}
