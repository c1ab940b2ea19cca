/*
 * Shows the result of submitting several orders at once. It splits them into cash-on-delivery and
 * online-payment groups and shows the amount and state of each group. When the online group has an
 * amount, it offers payment and counts down the minutes left to pay. The intent's result object is
 * read first and the orders classified. The results then fill the cash section and choose one of
 * three online layouts. Every pay callback, from either dialog listener, goes through
 * navigateToQueryResult. That method rewrites the result object with online-only data and hands it
 * to OrderCompleteNeedQueryActivity.
 */
package com.mirito.shopmall.order.ordersubmit.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenderix.router.ZenderixRouter;
import com.vellalix.RouterRules;
import com.vellalix.common.base.BasePayActivity;
import com.vellalix.common.rsbean.OrderBackInfoRO;
import com.vellalix.common.temporary.pay.OnPayDialogListener;
import com.vellalix.common.temporary.pay.RQPayOrder;
import com.vellalix.common.tools.ApiConstants;
import com.vellalix.common.tools.SPStorage;
import com.alvovo.tools.utils.StringUtil;
import com.mirito.shopmall.order.ordersubmit.R;
import com.mirito.shopmall.order.ordersubmit.dataholder.OrderCompleteResultVo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 提交订单结果(多笔订单)
 */

public class OrderCompleteMultiPaymentQueryActivity extends BasePayActivity implements OnPayDialogListener {
    /**
     * The same key string is used again when forwarding the result object in
     * navigateToQueryResult.
     */
    public static final String EXTRA_ORDER_CONFIRM_RESULT = "param_order_confirm_result";
    /**
     * One minute, 60 × 1000 = 60000 ms, the step of the payment countdown.
     */
    public static final long QUERY_INTERVAL_MS = 60 * 1000;

    /**
     * Holds only non-cash orders, filled by classifyOrders; payOnline takes its order ids and
     * navigateToQueryResult forwards it.
     */
    private ArrayList<OrderBackInfoRO> orderBackInfos; //在线支付订单
    private TextView cashAmountView, cashPayStateView; //货到付款的金额、支付状态
    private TextView onlineAmountView, onlinePayStateView, onlinePayDescView; //在线支付的金额、支付状态、倒计时信息
    private TextView orderQueryView, confirmButton; //查询出结果，查看订单按钮
    private View cashIcon, divider;
    private ImageView onlineIcon;
    /**
     * Created in startCountdown and cleared in onDestroy, so it stays null when no online amount
     * is due.
     */
    private Handler countdownHandler;
    private OrderCompleteResultVo resultVo;

    private boolean cashPaySuccess, onlinePaySuccess;//货到付款成败，在线支付成败
    /**
     * The 45-minute default is replaced in onSubCreate by the app setting for order pay expiry.
     */
    private int onlineOrderCount, countdownMinutes = 45;//待支付订单数、倒计时的分钟数
    private double cashPayableAmount, onlinePayableAmount; //货到付款金额，在线支付金额

    @Override
    protected void onSubCreate(Bundle savedInstanceState) {
        super.onSubCreate(savedInstanceState);
        setContentView(R.layout.ordersubmit_activity_order_complete_multipayment_query);
        init("订单提交");
        resultVo = (OrderCompleteResultVo) getIntent().getSerializableExtra(EXTRA_ORDER_CONFIRM_RESULT);

        // Without the result object there is nothing to show, so the page closes before any view
        // is bound.
        if (resultVo == null) {
            finish();
            return;
        }
        countdownMinutes = SPStorage.getAppSetting(mContext).orderPayExpireTime;
        bindViews();
        // Must run before both show calls, because they read the totals and flags it sets.
        classifyOrders(resultVo.queryResult);
        showCashPayState(cashPayableAmount, cashPaySuccess);//货到付款
        // True only if at least one online order exists and all of them succeeded; with no online
        // orders it is false, so a zero amount falls to the last branch.
        showOnlinePayState(onlinePaySuccess && onlineOrderCount > 0);//在线支付
    }

    /**
     * Null entries are skipped. Cash orders add to the cash total, and the rest go to
     * orderBackInfos. Example: cash 30, online 20 and 10 gives cashPayableAmount 30, a total of
     * 60, onlinePayableAmount 30 and onlineOrderCount 2. An empty list leaves both amounts 0 and
     * both flags true.
     */
    private void classifyOrders(ArrayList<OrderBackInfoRO> orders) {
        double actualAmount = 0.0d;
        orderBackInfos = new ArrayList<>();
        cashPayableAmount = 0.0;
        // Both flags start true and are ANDed per order, so one failed order marks its group
        // failed, and a group with no orders stays true.
        cashPaySuccess = true;
        onlinePaySuccess = true;
        onlineOrderCount = 0;
        for (int i = 0; i < orders.size(); i++) {
            OrderBackInfoRO ro = orders.get(i);
            if (ro != null) {
                if (ro.paymentMethod == ApiConstants.PayType.货到付款.type) {
                    cashPayableAmount += ro.payableAmount;
                    cashPaySuccess = cashPaySuccess && ro.hasSuccess;
                } else {
                    onlinePaySuccess = onlinePaySuccess && ro.hasSuccess;
                    orderBackInfos.add(ro);
                    onlineOrderCount++;
                }
                actualAmount += ro.payableAmount;
            }
        }
        // BigDecimal.valueOf works from each double's decimal text, so the online amount is found
        // by exact decimal subtraction instead of a double subtraction.
        onlinePayableAmount = BigDecimal.valueOf(actualAmount).subtract(BigDecimal.valueOf(cashPayableAmount)).doubleValue();
    }

    private void bindViews() {
        cashAmountView = findViewById(R.id.tv_cash_amount);
        cashPayStateView = findViewById(R.id.tv_cash_pay_state);
        onlineAmountView = findViewById(R.id.tv_online_amount);
        onlinePayStateView = findViewById(R.id.tv_online_pay_state);
        onlinePayDescView = findViewById(R.id.tv_onlinepay_desc);
        orderQueryView = findViewById(R.id.tv_order_query);
        confirmButton = findViewById(R.id.btn_confirm);
        cashIcon = findViewById(R.id.ic_cash);
        onlineIcon = findViewById(R.id.ic_online);
        divider = findViewById(R.id.line);
    }

    /**
     * With no cash amount the whole cash section and the divider are hidden; otherwise it shows
     * the amount and whether the cash orders were placed.
     */
    private void showCashPayState(double payableAmount, boolean paySuccess) {
        //货到付款金额为0则隐藏
        if (payableAmount > 0.0) {
            cashAmountView.setVisibility(View.VISIBLE);
            cashAmountView.setText("货到付款：" + StringUtil.getCurrencySymbol() + StringUtil.formatAmount(payableAmount));//货到付款的金额
            cashPayStateView.setVisibility(View.VISIBLE);
            cashIcon.setVisibility(View.VISIBLE);
            cashPayStateView.setText(paySuccess ? "提单成功" : "提单失败");//货到付款提单状态
        } else {
            cashAmountView.setVisibility(View.GONE);
            cashPayStateView.setVisibility(View.GONE);
            cashIcon.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);//隐藏分隔线
        }
    }

    /**
     * Three layouts. A positive online amount shows the pay button and the countdown. A zero
     * amount with all online orders placed shows a paid state and a view-orders button. Anything
     * else hides the online section and keeps only the view-orders button.
     */
    private void showOnlinePayState(boolean paySuccess) {
        //在线支付金额大于0，代表有在线支付单；
        if (onlinePayableAmount > 0.0) {
            onlineAmountView.setText("在线支付：" + StringUtil.getCurrencySymbol() + StringUtil.formatAmount(onlinePayableAmount));//在线支付的总额
            onlineAmountView.setVisibility(View.VISIBLE);
            onlinePayStateView.setText(paySuccess ? "待支付" : "提单失败");
            onlinePayStateView.setVisibility(View.VISIBLE);
            onlinePayStateView.setTextColor(Color.parseColor("#E53935"));
            onlineIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_order_commit_onlinepay_state));
            confirmButton.setText("去支付" + StringUtil.getCurrencySymbol() + StringUtil.formatAmount(onlinePayableAmount));
            orderQueryView.setVisibility(View.VISIBLE);//查询出结果
            orderQueryView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the order list on the all-orders tab, with an empty second argument,
                    // and closes this page so back does not return to it.
                    ZenderixRouter.getClient(mContext).build(String.format(RouterRules.CI_START_ORDER_LIST_ACTIVITY, ApiConstants.OrderListTabState.全部.state, "")).navigate();
                    finish();
                }
            });
            onlineIcon.setVisibility(View.VISIBLE);
            // The pay button gets a listener only when every online order was placed; on failure
            // it keeps its text but does nothing.
            if (paySuccess) {
                confirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        payOnline();
                    }
                });
            }
            onlinePayDescView.setVisibility(View.VISIBLE);
            // The countdown runs only here, the one layout that asks the user to pay.
            startCountdown();
        } else if (onlinePayableAmount == 0.0 && paySuccess) {
            onlineAmountView.setText("在线支付：" + StringUtil.getCurrencySymbol() + StringUtil.formatAmount(onlinePayableAmount));
            onlineAmountView.setVisibility(View.VISIBLE);
            onlinePayStateView.setText("支付成功");
            onlinePayStateView.setVisibility(View.VISIBLE);
            onlinePayStateView.setTextColor(Color.parseColor("#08B906"));
            onlineIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_order_commit_state_success));
            onlinePayDescView.setVisibility(View.INVISIBLE);
            orderQueryView.setVisibility(View.GONE);//查询出结果
            confirmButton.setText("查看订单");
            confirmButton.setVisibility(View.VISIBLE);
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ZenderixRouter.getClient(mContext).build(String.format(RouterRules.CI_START_ORDER_LIST_ACTIVITY, ApiConstants.OrderListTabState.全部.state, "")).navigate();
                    finish();
                }
            });
        } else {
            onlinePayDescView.setVisibility(View.INVISIBLE);
            divider.setVisibility(View.GONE);//隐藏分隔线
            onlineAmountView.setVisibility(View.GONE);
            onlinePayStateView.setVisibility(View.GONE);
            onlineIcon.setVisibility(View.GONE);
            orderQueryView.setVisibility(View.GONE);//查询出结果
            confirmButton.setVisibility(View.VISIBLE);
            confirmButton.setText("查看订单");
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ZenderixRouter.getClient(mContext).build(String.format(RouterRules.CI_START_ORDER_LIST_ACTIVITY, ApiConstants.OrderListTabState.全部.state, "")).navigate();
                    finish();
                }
            });
        }
    }

    /**
     * Shows the full minutes, then every minute decrements and redraws. Example: starting at 45 it
     * shows 45, then 44 a minute later, and so on. When the count reaches 0 it shows 0 and
     * schedules nothing more. The handler is tied to the looper of the thread that creates it,
     * here the one running onSubCreate.
     */
    private void startCountdown() {
        countdownHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                countdownMinutes--;
                onlinePayDescView.setText("请在" + countdownMinutes + "分钟完成支付，逾期将自动取消");
                // Rescheduling stops at zero, so no message stays queued after the count ends.
                if (countdownMinutes > 0) {
                    countdownHandler.sendEmptyMessageDelayed(0, QUERY_INTERVAL_MS);
                }
            }
        };

        onlinePayDescView.setText("请在" + countdownMinutes + "分钟完成支付，逾期将自动取消");
        //每隔一分钟刷新一次剩余分钟数
        countdownHandler.sendEmptyMessageDelayed(0, QUERY_INTERVAL_MS);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The countdown ends with the page, so the handler no longer holds it or updates its views.
        if (countdownHandler != null) {
            countdownHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Both the payment listener and the dialog listener callbacks lead to the same result page,
     * differing only in the success flag.
     */
    @Override
    public void onPaymentSuccess(int paytype, String payOrderSn) {
        navigateToQueryResult(resultVo, paytype, payOrderSn, true);
    }

    @Override
    public void onPaymentFailed(int paytype, String payOrderNo) {
        navigateToQueryResult(resultVo, paytype, payOrderNo, false);
    }

    /**
     * Collects the non-empty order ids of the online orders and opens the pay dialog for the whole
     * online amount, with this page as its listener.
     */
    public void payOnline() {
        List<String> orderIds = new ArrayList<>();
        for (int i = 0; i < orderBackInfos.size(); i++) {
            if (orderBackInfos.get(i) != null) {
                if (!StringUtil.isEmpty(orderBackInfos.get(i).orderId)) {
                    orderIds.add(orderBackInfos.get(i).orderId);
                }
            }
        }
        // With no usable order id no dialog opens and fromOrderComplete stays unchanged.
        if (!orderIds.isEmpty()) {
            fromOrderComplete = true;
            createPayDialog(orderIds, onlinePayableAmount, new RQPayOrder().getPayOrders(orderBackInfos), OrderCompleteMultiPaymentQueryActivity.this);
        }
    }

    @Override
    public void reload() {
    }

    @Override
    protected String getPageId() {
        return "";
    }

    @Override
    protected String setPageName() {
        return "";
    }

    @Override
    public void onShowDialogPaySuccess(int payType, String orderPayId) {
        navigateToQueryResult(resultVo, payType, orderPayId, true);
    }

    @Override
    public void onShowDialogPayFailed(int payType, String orderId) {
        navigateToQueryResult(resultVo, payType, orderId, false);
    }

    /**
     * Does nothing without the result object or a first online order, or when no online amount was
     * due.
     */
    private void navigateToQueryResult(OrderCompleteResultVo resultVo, int payType, String orderPayId, boolean paySuccess) {
        if (resultVo == null || orderBackInfos == null || orderBackInfos.isEmpty() || orderBackInfos.get(0) == null) {
            return;
        }
        //全部货到付款时不进入该页面
        if (onlinePayableAmount <= 0d) {
            return;
        }
        // An empty pay id falls back to the first online order's number, so the next page always
        // has an order number to show.
        resultVo.orderNum = StringUtil.isEmpty(orderPayId) ? orderBackInfos.get(0).orderNo : orderPayId;
        resultVo.payType = payType;
        resultVo.isPaySuccess = paySuccess;
        resultVo.payableAmount = onlinePayableAmount;
        // The forwarded result holds only the online orders, replacing the full list that came in.
        resultVo.queryResult = orderBackInfos;

        Intent intent = new Intent(this, OrderCompleteNeedQueryActivity.class);
        intent.putExtra("param_order_confirm_result", resultVo);
        startActivity(intent);
        // Closed so back from the query page skips this one.
        finish();
    }
}
