/*
 * The constructor stores only the context; data starts null and is set by the caller.
 */
package com.vellalix.common.rqbean.base;

import android.content.Context;

/**
 * Request body with one parameter object in {@code data}. The Context is not serialized.
 */
public class RequestParams {
    public transient Context context;
    public Object data;

    public RequestParams(Context context) {
        this.context = context;
    }
}
