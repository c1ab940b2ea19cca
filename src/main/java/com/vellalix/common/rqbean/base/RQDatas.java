/*
 * The one-argument constructor leaves datas null, so the caller fills it in before sending.
 */
package com.vellalix.common.rqbean.base;

import android.content.Context;

import java.util.List;

/**
 * Request body holding a list in {@code datas}. The Context is kept for the sender only and is
 * not serialized.
 */
public class RQDatas<T> {
    public transient Context context;
    public List<T> datas;

    public RQDatas(Context context) {
        this.context = context;
    }

    public RQDatas(Context context, List<T> datas) {
        this.context = context;
        this.datas = datas;
    }
}
