// Stand-in for the WeChat OpenSDK's WXAPIFactory, written for this project from the module's calls
// (not the SDK's code). The API it makes asks the package manager whether WeChat (package
// com.tencent.mm) is installed; an installed WeChat takes API calls while it is enabled.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.pm.PackageManager;

public final class WXAPIFactory {

    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    private WXAPIFactory() {
    }

    /**
     * appId is ignored in this stub, while the SDK's API keeps it for registering the app with
     * WeChat.
     */
    public static IWXAPI createWXAPI(Context context, String appId) {
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return new IWXAPI() {
            @Override
            public boolean isWXAppInstalled() {
                try {
                    app.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean isWXAppSupportAPI() {
                try {
                    // The SDK answers this from the supported API level of the installed WeChat,
                    // not from whether the app is enabled.
                    return app.getPackageManager().getApplicationInfo(WECHAT_PACKAGE, 0).enabled;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }
        };
    }
}
