/*
 * ModelCallback with default handlers: failures become toasts on mContext, and before and after
 * turn the host BaseActivity's progress dialog on and off. ModelCallback.deliver calls after once
 * per delivered outcome, so the dialog shown in before is hidden again whatever the result.
 * Subclasses still supply getModleClass and onSuccess.
 */
package com.vellalix.common.callback;

import android.content.Context;

import com.alvovo.tools.utils.StringUtil;
import com.alvovo.tools.utils.ToastUtils;
import com.alvovo.vellalix.R;
import com.vellalix.common.base.BaseActivity;
import com.vellalix.common.rsbean.base.RSBase;

import okhttp3.Request;

/**
 * A ModelCallback (T names the answer's type for the reader; the answer reaches onSuccess as
 * RSBase) whose failures are toasted by default and which, when the context is a BaseActivity and
 * showProgress is set, shows its progress dialog from before() to after().
 */
public abstract class ModelCallBackTest<T extends RSBase> extends ModelCallback {
    protected Context mContext;
    private final boolean showProgress;

    /**
     * Shows the progress dialog by default.
     */
    public ModelCallBackTest(Context context) {
        this(context, true);
    }

    public ModelCallBackTest(Context context, boolean showProgress) {
        this.mContext = context;
        this.showProgress = showProgress;
    }

    @Override
    public void before(Request request) {
        // after uses the same test, so showing and hiding always pair up; a plain Context or
        // showProgress false skips both.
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
        // A null context shows nothing. An answer with an empty desc falls back to the generic
        // service error text.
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
}
