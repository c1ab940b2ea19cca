/*
 * The constructor sets only the context, the page size and the page number, leaving data to the
 * caller; page 2 of size 20 covers items 21 to 40.
 */
package com.vellalix.common.rqbean.base;

import android.content.Context;

/**
 * Paged request: page size, the page asked for (starting at 1) and the query in {@code data}.
 * The Context is not serialized.
 */
public class RQDataPage<T> {
    public transient Context context;
    public int pageSize;
    public int currentPage;
    public T data;

    public RQDataPage(Context context, int pageSize, int currentPage) {
        this.context = context;
        this.pageSize = pageSize;
        this.currentPage = currentPage;
    }
}
