/*
 * Polls the order-status service for a set of submitted order numbers until every one reports
 * success or six replies have arrived, showing the hosting activity's progress dialog meanwhile.
 * startQuery resets the counters and sends the first request. Each reply removes succeeded numbers
 * from the pending list, then either schedules the next poll on the main-thread handler two
 * seconds later or posts success. The handler decides between polling again, success and failure,
 * and reports through QueryOrderListener. The pending list, the found orders and the reply count
 * are shared between the network callback and the handler.
 */
package com.mirito.shopmall.order.ordersubmit.presenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.vellalix.common.base.BaseActivity;
import com.vellalix.common.base.BasePresenter;
import com.vellalix.common.callback.ModelCallBackTest;
import com.vellalix.common.rqbean.base.RQDatas;
import com.vellalix.common.rsbean.OrderBackInfoRO;
import com.vellalix.common.rsbean.RSGetOrderBackInfo;
import com.vellalix.common.rsbean.base.RSBase;
import com.vellalix.common.tools.ApiUrls;
import com.vellalix.common.tools.ApiUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class QueryOrderPresenter extends BasePresenter {
    private static final int MSG_START = -1;
    private static final int MSG_POLL = 0;
    private static final int MSG_FAILED = 1;
    private static final int MSG_SUCCESS = 2;
    private static final int MAX_POLL_COUNT = 6;// 轮询次数：即两秒一次，轮询六次后失败
    private static final int DELAY_MILLIS = 2000;

    /**
     * Gathers every reply item marked hasSuccess across all polls of one query. startQuery assigns
     * a new list, so a list handed to a listener earlier is not cleared by a later query.
     */
    private List<OrderBackInfoRO> successOrders = new ArrayList<>();
    /**
     * Order numbers still awaiting success. After pollOrders runs this is the very list the caller
     * passed in, so removals on success also shrink the caller's list, and that list must support
     * remove.
     */
    private List<String> pendingOrderNos = new ArrayList<>();

    /**
     * Counts replies that reach onSuccess, including replies with no data. A request that never
     * reaches onSuccess leaves it unchanged.
     */
    private int pollCount = 0;

    private RQDatas<String> requestData;

    private Context context;
    private BaseActivity activity;

    /**
     * The context must be a BaseActivity or the cast throws ClassCastException. The dialog calls
     * and the destroyed check both go through this cast reference.
     */
    public QueryOrderPresenter(Context context) {
        this.context = context;
        activity = (BaseActivity) context;
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Polling ends with the page: nothing is polled, shown or reported once it is destroyed.
            if (activity.isDestroyed()) {
                return;
            }
            switch (msg.what) {
                case MSG_START:
                    if (listener != null) {
                        listener.onQueryStart();
                    }
                    activity.setProgersssDialogVisible(true);
                    break;
                case MSG_POLL:
                    // Example: startQuery sends request 1, and its reply sets pollCount to 1 and
                    // schedules a poll. That poll sends request 2, and so on. After the sixth
                    // reply pollCount is 6, so the next MSG_POLL stops here, with six requests
                    // made and about twelve seconds of delays plus network time.
                    if (pollCount < MAX_POLL_COUNT) {
                        pollOrders(pendingOrderNos);
                    } else {
                        // Reached only after six replies. Any order number still pending at that
                        // point means failure.
                        if (!pendingOrderNos.isEmpty()) {
                            sendEmptyMessage(MSG_FAILED);
                        } else {
                            sendEmptyMessage(MSG_SUCCESS);
                        }
                    }
                    break;
                case MSG_FAILED:
                    if (listener != null) {
                        // Each remaining order number becomes a synthetic entry with the 轮询未完成
                        // state, and the orders already confirmed are passed alongside them.
                        List<OrderBackInfoRO> failedOrders = new ArrayList<>();
                        for (int i = 0; i < pendingOrderNos.size(); i++) {
                            OrderBackInfoRO orderBackInfoRO = new OrderBackInfoRO();
                            orderBackInfoRO.backMessage = "获取订单状态失败";
                            orderBackInfoRO.hasSuccess = false;
                            orderBackInfoRO.setOrderState(OrderBackInfoRO.OrderState.轮询未完成.state);
                            orderBackInfoRO.orderNo = pendingOrderNos.get(i);
                            failedOrders.add(orderBackInfoRO);
                        }
                        listener.onQueryComplete(successOrders, failedOrders);
                    }
                    // The dialog is hidden even when no listener is set.
                    activity.setProgersssDialogVisible(false);
                    break;
                case MSG_SUCCESS:
                    activity.setProgersssDialogVisible(false);
                    if (listener != null) {
                        listener.onQuerySuccess(successOrders);
                    }
                    break;
            }
        }
    };

    /**
     * MSG_START is queued rather than handled at once. When this is called on the main thread, the
     * listener assigned just below is already set by the time onQueryStart runs.
     */
    public void startQuery(List<String> pendingOrderNos, QueryOrderListener listener) {
        handler.sendEmptyMessage(MSG_START);
        this.listener = listener;
        // A second query on the same presenter starts with no replies counted and no orders found.
        pollCount = 0;
        successOrders = new ArrayList<>();
        // With a null or empty list, pollOrders returns at once, so no request is sent and no
        // message follows MSG_START.
        pollOrders(pendingOrderNos);
    }

    /**
     * Public, but the handler also calls it with the current pending list. Each call replaces
     * pendingOrderNos with its argument and builds a fresh request body from it.
     */
    public void pollOrders(List<String> pendingOrderNos) {
        if (pendingOrderNos == null || pendingOrderNos.isEmpty()) {
            return;
        }
        this.pendingOrderNos = pendingOrderNos;
        requestData = new RQDatas<>(context, pendingOrderNos);
        ApiUtils.post(context, ApiUrls.订单轮询.getUrl(context), requestData,
                new ModelCallBackTest(context) {
                    @Override
                    protected Class<?> getModleClass() {
                        return RSGetOrderBackInfo.class;
                    }

                    @Override
                    public void before(Request request) {

                    }

                    @Override
                    public void after() {

                    }

                    @Override
                    public void onSuccess(RSBase model) {
                        // Counted before the data check, so an empty reply also uses up one of the
                        // six attempts.
                        pollCount++;
                        RSGetOrderBackInfo result = (RSGetOrderBackInfo) model;
                        if (result.data == null || result.data.size() == 0) {
                            handler.sendEmptyMessageDelayed(MSG_POLL, DELAY_MILLIS);
                            return;
                        }
                        for (OrderBackInfoRO item : result.data) {
                            // Only items flagged hasSuccess leave the pending list. List remove
                            // drops just the first matching number, so an order number listed
                            // twice needs two successful items.
                            if (item.hasSuccess) {
                                // The outer-class qualifier targets the field rather than the
                                // enclosing method's parameter of the same name; after the
                                // assignment in pollOrders both refer to the same list.
                                QueryOrderPresenter.this.pendingOrderNos.remove(item.orderNo);
                                item.setOrderState(OrderBackInfoRO.OrderState.提交成功.state);
                                successOrders.add(item);
                            }
                        }
                        if (!QueryOrderPresenter.this.pendingOrderNos.isEmpty()) {
                            handler.sendEmptyMessageDelayed(MSG_POLL, DELAY_MILLIS);
                        } else {
                            // Sent without delay once no requested order is left pending.
                            handler.sendEmptyMessage(MSG_SUCCESS);
                        }
                    }

                });
    }

    private QueryOrderListener listener;

    /**
     * The caller gets onQueryStart first. After that it gets at most one of onQuerySuccess, when
     * no order is left pending, or onQueryComplete, when six replies pass with orders still
     * pending.
     */
    public interface QueryOrderListener {
        public void onQueryStart();

        public void onQuerySuccess(List<OrderBackInfoRO> successOrders);

        public void onQueryComplete(List<OrderBackInfoRO> successOrders,
                                    List<OrderBackInfoRO> failedOrders);
    }


}
