/*
 * Wraps one OkHttp Call, fixed at construction, and sends every method straight to that call.
 */
package com.alvovo.tools.okhttp.request;

import okhttp3.Call;

/**
 * A request sent by ApiUtils.post. Cancelling it stops the request and keeps its callback from
 * firing.
 */
public class RequestCall {
    private final Call call;

    public RequestCall(Call call) {
        this.call = call;
    }

    public Call getCall() {
        return call;
    }

    public boolean isCanceled() {
        return call.isCanceled();
    }

    /** Cancels the request. */
    public void cancel() {
        call.cancel();
    }
}
