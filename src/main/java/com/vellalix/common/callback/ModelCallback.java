/*
 * Maps the single delivered code onto four named handlers and then always calls after. The answer
 * is parsed into the plain class returned by getModleClass.
 */
package com.vellalix.common.callback;

import com.vellalix.common.rsbean.base.RSBase;

import java.lang.reflect.Type;

import okhttp3.Request;

/**
 * Callback of ApiUtils.post: before(request), then exactly one of onSuccess, onSericeErr,
 * onSericeExp or onNetworknotvalide, then after(). The answer is parsed into getModleClass().
 */
public abstract class ModelCallback extends ApiCallback {

    public ModelCallback() {
    }

    /** The class the answer's JSON is parsed into. */
    protected abstract Class<?> getModleClass();

    /**
     * Redeclared abstract, so every concrete subclass must decide what happens before sending.
     */
    @Override
    public abstract void before(Request request);

    /** Called when the request ends, whatever the outcome. */
    public abstract void after();

    /** The parsed answer, marked success. */
    public abstract void onSuccess(RSBase response);

    /** The server answered without success. */
    public abstract void onSericeErr(RSBase response);

    /** The request failed or the answer could not be read. */
    public abstract void onSericeExp(Exception e);

    /** There was no network, so nothing was sent. */
    public abstract void onNetworknotvalide();

    @Override
    public Type responseType() {
        // A raw Class carries no type arguments, so only the erased class of a generic answer type
        // reaches parsing.
        return getModleClass();
    }

    @Override
    public void deliver(int code, RSBase response, Exception e) {
        // Code 0 goes to onSuccess, 1 to onNetworknotvalide and 3 to onSericeErr. Any other value,
        // 4 or an undeclared one, goes to onSericeExp with the exception.
        if (code == CODE_SUCCESS) {
            onSuccess(response);
        } else if (code == CODE_NO_NETWORK) {
            onNetworknotvalide();
        } else if (code == CODE_SERVICE_ERROR) {
            onSericeErr(response);
        } else {
            onSericeExp(e);
        }
        // Runs after whichever handler ran, but only if that handler returned normally.
        after();
    }
}
