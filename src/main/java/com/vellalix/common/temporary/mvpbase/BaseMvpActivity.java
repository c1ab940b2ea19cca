/*
 * Ties an activity to its presenter inside the BaseActivity creation hook. onSubCreate sets the
 * layout and builds the presenter by reflection. It then attaches the presenter with the activity
 * as both context and view, and only after that calls initDatas and initEvents, so both can
 * already use mPresenter. onDestroy detaches the presenter before the base class runs.
 */
package com.vellalix.common.temporary.mvpbase;

import android.os.Bundle;

import com.vellalix.common.base.BaseActivity;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * A BaseActivity with a presenter: sets initLayoutId() as content, makes the presenter P named in
 * the subclass's type arguments, attaches it, then runs initDatas() and initEvents(). The presenter
 * is detached in onDestroy.
 */
public abstract class BaseMvpActivity<V, P extends BasePresenter<V>> extends BaseActivity {
    protected P mPresenter;

    protected abstract int initLayoutId();

    protected abstract void initDatas();

    protected abstract void initEvents();

    @SuppressWarnings("unchecked")
    @Override
    protected void onSubCreate(Bundle savedInstanceState) {
        setContentView(initLayoutId());
        mPresenter = createPresenter();
        mPresenter.attach(this, (V) this);
        initDatas();
        initEvents();
    }

    /** A new P, the second type argument given to BaseMvpActivity (it needs a no-arg constructor). */
    @SuppressWarnings("unchecked")
    private P createPresenter() {
        // Walks up from the runtime class because the type arguments are recorded only on the
        // class that extends BaseMvpActivity directly; a subclass of that class has none of its
        // own.
        for (Class<?> c = getClass(); c != null; c = c.getSuperclass()) {
            Type type = c.getGenericSuperclass();
            if (type instanceof ParameterizedType && ((ParameterizedType) type).getRawType() == BaseMvpActivity.class) {
                Type p = ((ParameterizedType) type).getActualTypeArguments()[1];
                // A generic presenter such as SomePresenter<X> is a ParameterizedType, so its raw
                // class is the one constructed.
                if (p instanceof ParameterizedType) {
                    p = ((ParameterizedType) p).getRawType();
                }
                try {
                    return ((Class<P>) p).getDeclaredConstructor().newInstance();
                } catch (Exception e) {
                    throw new IllegalStateException("Cannot create the presenter " + p, e);
                }
            }
        }
        throw new IllegalStateException(getClass() + " names no presenter type");
    }

    @Override
    protected void onDestroy() {
        if (mPresenter != null) {
            mPresenter.detach();
        }
        super.onDestroy();
    }
}
