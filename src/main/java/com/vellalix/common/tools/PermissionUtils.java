package com.vellalix.common.tools;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Runtime permission requests of the app's pages. A page that asked for a permission is
 * remembered, with what to run once granted, until the answer comes or the page is destroyed.
 */
public class PermissionUtils {
    private static final PermissionUtils INSTANCE = new PermissionUtils();

    private WeakReference<Activity> asking;
    private Runnable onGranted;

    public static PermissionUtils getInstance() {
        return INSTANCE;
    }

    /** Forgets the pending request, so the destroyed page is neither held nor called back. */
    public void onDestroyed() {
        asking = null;
        onGranted = null;
    }
}
