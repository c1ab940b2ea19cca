package com.vellalix.common.callback;

import android.content.Context;

import com.alvovo.tools.utils.StringUtil;
import com.alvovo.tools.utils.ToastUtils;
import com.alvovo.vellalix.R;
import com.vellalix.common.base.BaseActivity;
import com.vellalix.common.rsbean.base.RSBase;

import java.lang.reflect.Type;

import okhttp3.Request;

/**
 * Callback of ApiUtils.post with the answer typed T: before(request), then exactly one of
 * onSuccess, onSericeErr, onSericeExp or onNetworknotvalide, then after(). By default the
 * failures are toasted and, when the context is a BaseActivity and showProgress is set, its
 * progress dialog is shown from before() to after().
 */
public abstract class ModelCallBackTest<T extends RSBase> extends ApiCallback {
    protected Context mContext;
    private final boolean showProgress;

    public ModelCallBackTest(Context context) {
        this(context, true);
    }

    public ModelCallBackTest(Context context, boolean showProgress) {
        this.mContext = context;
        this.showProgress = showProgress;
    }

    /** The class the answer's JSON is parsed into. */
    protected abstract Class<?> getModleClass();

    /** The parsed answer, marked success. */
    public abstract void onSuccess(T data);

    @Override
    public void before(Request request) {
        if (showProgress && mContext instanceof BaseActivity) {
            ((BaseActivity) mContext).setProgersssDialogVisible(true);
        }
    }

    /** Called when the request ends, whatever the outcome. */
    public void after() {
        if (showProgress && mContext instanceof BaseActivity) {
            ((BaseActivity) mContext).setProgersssDialogVisible(false);
        }
    }

    /** The server answered without success: its message is shown. */
    public void onSericeErr(RSBase response) {
        if (mContext != null) {
            if (response != null && !StringUtil.isEmpty(response.desc)) {
                ToastUtils.show(mContext, response.desc);
            } else {
                ToastUtils.show(mContext, R.string.serviceexp_v2);
            }
        }
    }

    public void onSericeExp(Exception e) {
        if (mContext != null) {
            ToastUtils.show(mContext, R.string.serviceexp_v2);
        }
    }

    public void onNetworknotvalide() {
        if (mContext != null) {
            ToastUtils.show(mContext, R.string.nonetwork_v2);
        }
    }

    @Override
    public Type responseType() {
        return getModleClass();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void deliver(int code, RSBase response, Exception e) {
        if (code == CODE_SUCCESS) {
            onSuccess((T) response);
        } else if (code == CODE_NO_NETWORK) {
            onNetworknotvalide();
        } else if (code == CODE_SERVICE_ERROR) {
            onSericeErr(response);
        } else {
            onSericeExp(e);
        }
        after();
    }
}
