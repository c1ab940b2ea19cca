/*
 * Exposes one process-wide instance with no state. onDestroyed has an empty body, so calling it
 * from any page at any time has no effect.
 */
package com.vellalix.common.tools;

/**
 * Runtime permission requests of the app's pages. No page here asks for a permission, so a page
 * that is destroyed leaves no request behind.
 */
public class PermissionUtils {
    private static final PermissionUtils INSTANCE = new PermissionUtils();

    public static PermissionUtils getInstance() {
        return INSTANCE;
    }

    /** Called when a page is destroyed: there is no pending request of it to forget. */
    public void onDestroyed() {
    }
}
