/*
 * Generic request body; the constructor stores the context and the list as given, with no copy and
 * no null check.
 */
package com.vellalix.common.rqbean.base;

import android.content.Context;

import java.util.List;

/**
 * Request body holding a list of items in {@code datas}. The Context is not serialized.
 */
public class RQDataList<T> {
    public transient Context context;
    public List<T> datas;

    public RQDataList(Context context, List<T> datas) {
        this.context = context;
        this.datas = datas;
    }
}
