/*
 * Keeps the context and view a page passes to attach. detach clears only mView, so code that runs
 * after the page is gone must check mView for null.
 */
package com.vellalix.common.temporary.mvpbase;

import android.content.Context;

/**
 * Presenter of an MVP page: mContext and mView are set while the page is attached, and mView is
 * null once it is detached.
 */
public class BasePresenter<V> {
    protected Context mContext;
    protected V mView;

    public BasePresenter() {
    }

    public void attach(Context context, V view) {
        mContext = context;
        mView = view;
    }

    public void detach() {
        mView = null;
    }
}
