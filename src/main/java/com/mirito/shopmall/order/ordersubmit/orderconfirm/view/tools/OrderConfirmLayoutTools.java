/*
 * Dialog helpers for the order-confirm page. It shows a delivery-mode picker that passes each
 * choice to the DeliveryMode's own listener, a notice that can only be left by closing the
 * activity, and a confirm-cancel dialog. It also maps an error-view code to a message. One
 * DeliveryModeDialog is kept across calls; updateWarehouse only affects it while it is showing.
 */
package com.mirito.shopmall.order.ordersubmit.orderconfirm.view.tools;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;

import com.vellalix.common.dialog.DefaultNoticeDialog;
import com.vellalix.common.rsbean.WarehouseVO;
import com.vellalix.common.rsbean.base.RSBase;
import com.mirito.shopmall.order.ordersubmit.R;
import com.mirito.shopmall.order.ordersubmit.orderconfirm.view.bean.DeliveryMode;
import com.mirito.shopmall.order.ordersubmit.orderconfirm.widget.DeliveryModeDialog;

public class OrderConfirmLayoutTools {

    /**
     * Created on the first showDeliveryModeDialog call and reused afterwards, so it keeps the
     * context from that first call.
     */
    private DeliveryModeDialog deliveryModeDialog;

    public void showDeliveryModeDialog(Context context, final DeliveryMode deliveryMode) {
        if (deliveryModeDialog == null) {
            deliveryModeDialog = new DeliveryModeDialog(context);
        }
        // The dialog is rebound and given a new listener on each show, so its callbacks always go
        // to the latest deliveryMode.
        deliveryModeDialog.bindDeliveryMode(deliveryMode, deliveryMode.getOrderDisplayPostion());
        deliveryModeDialog.setListener(new DeliveryModeDialog.OnDeliveryModeListener() {

            @Override
            public void onDeliveryModeConfirmed(int type, int position, WarehouseVO warehouseVO) {
                if (deliveryMode.getListener() != null) {
                    deliveryMode.getListener().onDeliveryWarehouseChanged(type, position, warehouseVO);
                }
            }

            @Override
            public void onSelfPickAddressSelected(int position, WarehouseVO warehouseVO) {
                if (deliveryMode.getListener() != null) {
                    // Passes the delivery mode's display position, not the position the dialog
                    // reports.
                    deliveryMode.getListener().onSelfPickupWarehouseChanged(deliveryMode.getOrderDisplayPostion(),
                            warehouseVO);
                }
            }
        });
        deliveryModeDialog.show();
    }

    public void updateWarehouse(WarehouseVO warehouseVO) {
        // Ignored when the dialog was never created or is hidden.
        if (deliveryModeDialog != null && deliveryModeDialog.isShowing()) {
            deliveryModeDialog.setWarehouse(warehouseVO);
        }
    }

    /**
     * Touching outside and pressing back are both blocked, so the sure button, which finishes the
     * activity, is the only way out.
     */
    public void showNoticeDialog(final Activity activity, String message) {
        final DefaultNoticeDialog dialog = new DefaultNoticeDialog(activity);
        dialog.setTouchOutsideCancel(false);
        dialog.setContent(message);
        dialog.hideCancelBtn();
        dialog.setSureClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dissMiss();
                activity.finish();
            }
        });
        dialog.setKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Returning true consumes the back key so the dialog stays open.
                    return true;
                } else {
                    return false; // 默认返回 false
                }
            }
        });
        dialog.show();
    }

    /**
     * Codes 1, 4 and 3 map to messages and any other code gives "". For code 3, a null rsErrorData
     * also gives "".
     */
    public String getErrorMessage(Context context, int emptyView, RSBase rsErrorData) {
        String message = "";
        if (emptyView == 1) { // 无网络
            message = context.getResources().getString(R.string.nonetwork_v2);
        } else if (emptyView == 4) { // 服务异常
            message = context.getResources().getString(R.string.serviceexp_v2);
        } else if (emptyView == 3) { // 接口返回错误
            message = (rsErrorData == null) ? "" : rsErrorData.desc;
        }
        return message;
    }

    public void showCancelOrderDialog(final Activity activity) {
        DefaultNoticeDialog dialog = new DefaultNoticeDialog(activity);
        dialog.setTitle("您确定不要该订单了吗？");
        dialog.hideContent();
        // Only the sure button finishes the activity; the cancel handler takes no action of its
        // own.
        dialog.setSureClick("去意已决～", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        dialog.setCancelClick("我再想想", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        dialog.show();
    }

}
