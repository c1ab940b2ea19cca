/*
 * Splits the outcome into success and failed, and takes its parse type from its own type argument
 * T through typeArgument.
 */
package com.vellalix.common.callback;

import com.vellalix.common.rsbean.base.RSBase;

import java.lang.reflect.Type;

/**
 * Callback of ApiUtils.post whose answer is parsed into the full type argument T (e.g.
 * RSBaseData&lt;List&lt;UserAddressVO&gt;&gt;). success gets the answer only when it is marked
 * success; otherwise failed gets the code (1 = no network, 3 = server error, 4 = exception) and an
 * answer that is never null (a stand-in carrying the message when the server gave none).
 */
public abstract class BaseModelCallback<T> extends ApiCallback {

    public BaseModelCallback() {
    }

    public abstract void success(RSBase response);

    public abstract void failed(int code, Exception e, RSBase response);

    /** Hook for subclasses that hand the typed answer on from success. */
    public void handleSuccess(T data) {
    }

    /** Hook for subclasses that hand the typed answer on from success. */
    public void handleData(T data) {
    }

    @Override
    public Type responseType() {
        // The full generic type is returned, so a T with nested type arguments is parsed with
        // them. A subclass that leaves T open is parsed as plain RSBase.
        return typeArgument();
    }

    @Override
    public void deliver(int code, RSBase response, Exception e) {
        // Every code other than CODE_SUCCESS, including one not declared in ApiCallback, goes to
        // failed with the code passed through unchanged.
        if (code == CODE_SUCCESS) {
            success(response);
        } else {
            failed(code, e, response);
        }
    }
}
