/*
 * Asks the server for coupon-receive activities for a set of group numbers and shows any that come
 * back in an OrderSubmitCouponDialog. receiveCoupons shows the activity's progress dialog before
 * posting. The success path, through handleReceive, and the failure path both hide it again. The
 * coupon dialog opens only when the response data is non-empty.
 */
package com.mirito.shopmall.order.ordersubmit.presenter;

import com.vellalix.common.base.BaseActivity;
import com.vellalix.common.callback.YJPModelCallback;
import com.vellalix.common.rqbean.base.RQDatas;
import com.vellalix.common.rsbean.RSOrderCouponReceive;
import com.vellalix.common.rsbean.base.RSBase;
import com.vellalix.common.tools.ApiUrls;
import com.vellalix.common.tools.ApiUtils;
import com.mirito.shopmall.order.ordersubmit.dialog.OrderSubmitCouponDialog;

import java.util.List;

/**
 * Disc：确认订单优惠券领取
 * <p/>
 */
public class OrderCouponReceivePresenter {
    private BaseActivity activity;

    public OrderCouponReceivePresenter(BaseActivity activity) {
        this.activity = activity;
    }

    public void receiveCoupons(List<String> groupNos) {
        // Null or empty input returns before the progress dialog is shown, so there is nothing to
        // hide later.
        if (groupNos == null || groupNos.isEmpty()) {
            return;
        }
        // Shown here and hidden in either callback, so each request path must reach one of them to
        // clear it.
        activity.setProgersssDialogVisible(true);
        RQDatas rqDatas = new RQDatas(activity, groupNos);
        String url = ApiUrls.获取订单优惠券领取活动列表.getUrl(activity);
        ApiUtils.post(activity, url, rqDatas, new YJPModelCallback<RSOrderCouponReceive>() {
            @Override
            public void success(RSBase rsBase) {
                RSOrderCouponReceive rsOrderCouponReceive = (RSOrderCouponReceive) rsBase;
                handleReceive(rsOrderCouponReceive);
            }

            @Override
            public void failed(int requestCode, Exception e, RSBase responseObject) {
                if(activity != null) {
                    activity.setProgersssDialogVisible(false);
                }
            }

            // The progress dialog is hidden before the data check, so an empty result still clears
            // it without opening the coupon dialog.
            public void handleReceive(RSOrderCouponReceive rsOrderCouponReceive) {
                if (activity == null) {
                    return;
                }
                activity.setProgersssDialogVisible(false);
                if (rsOrderCouponReceive.data == null || rsOrderCouponReceive.data.isEmpty()) {
                    return;
                }
                OrderSubmitCouponDialog orderSubmitCouponDialog = new OrderSubmitCouponDialog(activity);
                orderSubmitCouponDialog.setData(rsOrderCouponReceive.data);
                orderSubmitCouponDialog.show();
            }

        });
    }

}
