// Stand-in for the Tencent LBS search SDK's HttpResponseListener, written for this project from the
// module's calls (not the SDK's code): receives a search's answer or failure on the main thread.
package com.tencent.lbssearch.httpresponse;

public interface HttpResponseListener {
    void onSuccess(int status, BaseObject object);

    void onFailure(int status, String message, Throwable error);
}
