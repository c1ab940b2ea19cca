/*
 * Holds the context a request is sent with alongside its body value; transient keeps the context
 * out of any serializer that honours the modifier.
 */
package com.vellalix.person.activity.request;

import android.content.Context;

/**
 * Request body with one value in {@code data} (a bean or a plain string). The Context is not
 * serialized.
 */
public class RQDataBase {
    public transient Context context;
    public Object data;

    public RQDataBase(Context context) {
        this.context = context;
    }
}
