/*
 * Holds the context a request is sent with alongside its id list; transient keeps the context out
 * of any serializer that honours the modifier.
 */
package com.vellalix.person.activity.request;

import android.content.Context;

import java.util.List;

/**
 * Request body with a list of ids in {@code datas}. The Context is not serialized.
 */
public class RQDatasBase {
    public transient Context context;
    public List<String> datas;

    public RQDatasBase(Context context) {
        this.context = context;
    }
}
