// Stand-in for the WeChat OpenSDK's IWXAPI, written for this project from the module's calls (not
// the SDK's code): asks whether the WeChat app is there and can take API calls.
package com.tencent.mm.opensdk.openapi;

/**
 * Only these two queries exist here; the SDK's interface also declares registerApp and sendReq,
 * among others.
 */
public interface IWXAPI {
    boolean isWXAppInstalled();

    boolean isWXAppSupportAPI();
}
