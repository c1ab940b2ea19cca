/*
 * Callback for the order-submit request. It shows the activity's progress dialog in before and
 * hides it in after. No network and service exceptions only show a toast. The parsed
 * RSOrderConfirm is handed to the activity, except when a service error reports failure.
 */
package com.mirito.shopmall.order.ordersubmit.orderconfirm.presenter;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;

import com.vellalix.common.callback.ModelCallback;
import com.vellalix.common.dialog.DefaultNoticeDialog;
import com.vellalix.common.rsbean.RSOrderConfirm;
import com.vellalix.common.rsbean.base.RSBase;
import com.alvovo.vellalix.R;
import com.alvovo.tools.utils.ToastUtils;
import com.mirito.shopmall.order.ordersubmit.orderconfirm.view.OrderConfirmActivityNew;

import okhttp3.Request;

/**
 * 提交订单的回调，结果通过activity的onSubmitResult处理；服务端返回失败时弹窗提示，确认后关闭页面
 */
public class OrderConfirmCommitCallBack extends ModelCallback {

    /**
     * This reference is used by every callback method, including the dialog's click handler.
     */
    private OrderConfirmActivityNew activity;


    public OrderConfirmCommitCallBack(OrderConfirmActivityNew orderConfirmActivityNew) {
        super();
        activity = orderConfirmActivityNew;
    }


    @Override
    protected Class<?> getModleClass() {
        return RSOrderConfirm.class;
    }


    @Override
    public void before(Request request) {
        activity.setProgersssDialogVisible(true);
    }


    @Override
    public void after() {
        activity.setProgersssDialogVisible(false);
    }


    @Override
    public void onNetworknotvalide() {
        ToastUtils.show(activity, R.string.nonetwork_v2);
    }


    @Override
    public void onSuccess(RSBase responseObject) {
        activity.onSubmitResult(responseObject);
    }


    @Override
    public void onSericeErr(RSBase responseObject) {
        // A null response, or one with success set, still goes to onSubmitResult, so that method
        // must accept null.
        if (responseObject != null && !responseObject.success) {
            showNoticeDialog(responseObject.desc);
        } else {
            activity.onSubmitResult(responseObject);
        }
    }


    @Override
    public void onSericeExp(Exception exception) {
        ToastUtils.show(activity, R.string.serviceexp_v2);
    }


    private void showNoticeDialog(String desc) {
        // No dialog is shown once the activity is finishing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final DefaultNoticeDialog noticeDialog = new DefaultNoticeDialog(activity);
        // Outside touches are disabled, and the key listener below swallows Back, so only the sure
        // button closes the dialog. Pressing it also finishes the activity.
        noticeDialog.setTouchOutsideCancel(false);
        noticeDialog.setContent(desc);
        noticeDialog.hideCancelBtn();
        noticeDialog.setSureClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noticeDialog.dissMiss();
                activity.finish();
            }
        });
        noticeDialog.setKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // noticeDialog is final and already assigned, so Back is always consumed here.
                    if (noticeDialog != null) {
                        return true;
                    }
                }
                return false;
            }
        });
        noticeDialog.show();
    }

}
