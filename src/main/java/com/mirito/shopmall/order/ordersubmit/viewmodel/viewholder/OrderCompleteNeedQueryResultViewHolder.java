/*
 * Shows the result of a submitted order whose payment state had to be queried. Two flags on the
 * bound result pick one of three screens: paid, queried but unpaid, or query failed. bindResult
 * fills the views and then calls updateCountDown, which starts a payment countdown in the unpaid
 * case. When the countdown runs out, the holder reports the timeout, switches to a timeout screen
 * and clears isQuerySuccess on the shared result object. onClick reads the same flags to route
 * each button to an OrderCompleteButtonListener callback, so that flag change also changes what
 * the buttons do. Clicks do nothing until both bindResult and setButtonListener have been called.
 */
package com.mirito.shopmall.order.ordersubmit.viewmodel.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellalix.common.tools.ApiConstants;
import com.vellalix.common.tools.DisplayUtil;
import com.vellalix.common.tools.SPStorage;
import com.vellalix.common.widgets.CountDownTimeTextView;
import com.alvovo.tools.utils.StringUtil;
import com.mirito.shopmall.order.ordersubmit.R;
import com.mirito.shopmall.order.ordersubmit.dataholder.OrderCompleteResultVo;
import com.mirito.shopmall.order.ordersubmit.utils.OrderCompleteArgUtils;

/**
 * 需要去查询订单状态的，订单提交结果
 */

public class OrderCompleteNeedQueryResultViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private Context context;

    private ImageView stateImage;

    private TextView stateText;

    private CountDownTimeTextView countDownText;

    private TextView commitDetailText;

    private TextView payTypeText;

    private TextView orderTimeText;

    private TextView productNumText;

    private TextView payableAmountText;

    private TextView leftButton;

    private TextView rightButton;

    /**
     * Binds the discount part of the same item view and receives the same result in bindResult.
     */
    private OrderCompleteDiscountViewHolder discountViewHolder;

    public OrderCompleteNeedQueryResultViewHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        stateImage = itemView.findViewById(R.id.img_ordercommit_state);
        stateText = itemView.findViewById(R.id.tv_ordercommit_state);
        countDownText = itemView.findViewById(R.id.tv_time_countdown);
        commitDetailText = itemView.findViewById(R.id.tv_commitdetail);
        payTypeText = itemView.findViewById(R.id.tv_pay_type);
        orderTimeText = itemView.findViewById(R.id.tv_order_time);
        productNumText = itemView.findViewById(R.id.tv_product_num);
        payableAmountText = itemView.findViewById(R.id.tv_payable_amount);
        leftButton = itemView.findViewById(R.id.tv_left);
        rightButton = itemView.findViewById(R.id.tv_right);
        discountViewHolder = new OrderCompleteDiscountViewHolder(itemView);

        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    /**
     * Last bound result. The countdown, the timeout screen and onClick read it, and showPayTimeout
     * changes one of its flags.
     */
    private OrderCompleteResultVo resultVo;

    /**
     * isPaySuccess is checked before isQuerySuccess, so a result with both flags true shows the
     * paid screen. The fields after the three branches are filled the same way for every state.
     * updateCountDown must run last, because in the unpaid case it replaces the detail text set in
     * the branch.
     */
    public void bindResult(OrderCompleteResultVo resultVo) {
        this.resultVo = resultVo;
        if (resultVo.isPaySuccess) {
            stateImage.setImageResource(R.drawable.icon_order_commit_state_success);
            stateText.setText("支付成功");
            stateText.setTextColor(Color.parseColor("#4caf50"));
            commitDetailText.setText("您的包裹正整装待发");

            leftButton.setText("查看订单");
            leftButton.setVisibility(View.VISIBLE);
            rightButton.setText("完成");
        } else if (resultVo.isQuerySuccess) {
            stateImage.setImageResource(R.drawable.icon_order_commit_state_fail);
            stateText.setText("支付失败");
            commitDetailText.setText(resultVo.payFailedReason);

            stateText.setTextColor(ContextCompat.getColor(context, R.color.bg_light_red2_v2));

            leftButton.setText("查看订单");
            leftButton.setVisibility(View.VISIBLE);
            rightButton.setText("继续支付");
        } else {
            stateImage.setImageResource(R.drawable.icon_order_commit_state_error);
            stateText.setText("查询订单状态失败");
            stateText.setTextColor(ContextCompat.getColor(context, R.color.bg_light_red2_v2));

            commitDetailText.setText("查询订单状态失败");

            leftButton.setText("重试");
            rightButton.setText("返回");
        }

        payTypeText.setText("支付方式：" + ApiConstants.PayType.getPayTypeText(resultVo.payType));
        orderTimeText.setText("下单时间：" + resultVo.orderTime);
        productNumText.setText("商品总数量：共" + DisplayUtil.subZeroAndDot(String.valueOf(resultVo.productAndGifNum)));
        // The count row is hidden when the product and gift count is zero or less.
        productNumText.setVisibility(resultVo.productAndGifNum > 0 ? View.VISIBLE : View.GONE);
        payableAmountText.setText(Html.fromHtml(buildPayableText(resultVo)));
        discountViewHolder.bind(resultVo);

        updateCountDown();
    }

    /**
     * Builds HTML for Html.fromHtml with the payable amount in red. The reduced amount is appended
     * in brackets only when reduceAmount is above zero; otherwise the amount appears alone.
     */
    private String buildPayableText(OrderCompleteResultVo resultVo) {
        String payableHtml = null;
        if (resultVo.reduceAmount > 0) {
            String payable = "<font color='#e53935'>" + StringUtil.formatAmountWithSymbol(resultVo.payableAmount) + "（已减"
                    + StringUtil.formatAmountWithSymbol(resultVo.reduceAmount) + "）</font>";
            payableHtml = "实付款：" + payable;
        } else {
            String payable = "<font color='#e53935'>" + StringUtil.formatAmountWithSymbol(resultVo.payableAmount) + "</font>";
            payableHtml = "实付款：" + payable;
        }

        return payableHtml;
    }

    /**
     * 更新倒计时
     */
    private void updateCountDown() {
        // The countdown runs only for an order that was queried but not paid. In every other
        // state, any running timer is stopped and hidden so a reused holder does not keep ticking.
        if (resultVo.isQuerySuccess && !resultVo.isPaySuccess) {
            countDownText.setVisibility(View.VISIBLE);

            // 支付超时时间（分钟），无配置时默认45
            int timeoutMinute = 45;
            // Falls back to 45 minutes when no app settings are stored. showPayTimeout repeats the
            // same rule, so both texts show the same number.
            if (SPStorage.getAppSetting(context) != null) {
                timeoutMinute = SPStorage.getAppSetting(context).orderPayExpireTime;
            }
            // The order time is passed as both time arguments along with the timeout length, and
            // the widget calls onFinish when the time runs out.
            countDownText.setTime(CountDownTimeTextView.Source.订单提交完成, resultVo.orderTime, resultVo.orderTime,
                    timeoutMinute, new CountDownTimeTextView.OnTimeListener() {
                        @Override
                        public void onTick() {

                        }

                        @Override
                        public void onFinish() {
                            // onFinish notifies the listener first, then stops the timer and swaps
                            // in the timeout screen.
                            if (buttonListener != null) {
                                buttonListener.onPayTimeout();
                            }
                            countDownText.stop();

                            showPayTimeout();
                        }
                    });
            // 请您在45分钟之内完成支付，逾期订单将自动取消
            String timeoutMinuteText = String.valueOf(timeoutMinute);
            String notice = "请您在" + timeoutMinute + "分钟之内完成支付，逾期订单将自动取消";
            SpannableStringBuilder builder = new SpannableStringBuilder(notice);
            // The colour span starts at index 3, just after the three-character prefix, and covers
            // only the minute digits; with 45 minutes it spans index 3 to 5.
            builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.bg_light_red2_v2)), 3,
                    timeoutMinuteText.length() + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置分钟数的文字颜色
            commitDetailText.setText(builder);
        } else {
            countDownText.stop();
            countDownText.setVisibility(View.GONE);
        }
    }

    // 显示支付超时的界面
    private void showPayTimeout() {
        // Once isQuerySuccess is cleared below, a left click would go to onRetryQuery, so hiding
        // the button leaves only the right one.
        leftButton.setVisibility(View.GONE);
        rightButton.setText("返回");

        // Clearing this flag makes later clicks treat the order as a failed query. The right
        // button then calls onDone and tracks action 1, and a later updateCountDown stops the
        // timer.
        resultVo.isQuerySuccess = false;
        stateImage.setImageResource(R.drawable.icon_order_commit_state_error);
        stateText.setText("支付超时");
        stateText.setTextColor(ContextCompat.getColor(context, R.color.bg_light_red2_v2));

        int expireTime = 45;
        if (SPStorage.getAppSetting(context) != null) {
            expireTime = SPStorage.getAppSetting(context).orderPayExpireTime;
        }
        commitDetailText.setText("很遗憾，您的订单"
                + expireTime
                + "分钟内未支付，订单超时已自动取消。您可以返回首页，再次购买商品并提交订单。");
    }


    /**
     * 用于监听用户点击订单结果页面按钮的事件
     */
    public interface OrderCompleteButtonListener {

        void onViewOrder(OrderCompleteResultVo resultVo);

        void onDone();

        void onContinuePay();

        void onRetryQuery();

        void onBackHome();

        void onPayTimeout();
    }

    /**
     * Optional; callbacks from clicks and from the countdown are skipped while it is null.
     */
    private OrderCompleteButtonListener buttonListener;

    public void setButtonListener(OrderCompleteButtonListener buttonListener) {
        this.buttonListener = buttonListener;
    }

    @Override
    public void onClick(View v) {
        // Ignores clicks that arrive before a result is bound or a listener is set.
        if (resultVo == null || buttonListener == null) {
            return;
        }

        // Each button follows the same flag order as bindResult, so its action matches the label
        // shown. On the left, both the paid and the unpaid case view the order, and a failed query
        // retries.
        if (v == leftButton) {
            if (resultVo.isPaySuccess) {
                // 查看订单
                buttonListener.onViewOrder(resultVo);
            } else if (resultVo.isQuerySuccess) {
                // 查看订单
                buttonListener.onViewOrder(resultVo);
            } else {
                // 重试
                buttonListener.onRetryQuery();
            }
        } else if (v == rightButton) {
            // On the right, a paid order finishes. An unpaid order continues payment and records
            // tracking action 2. A failed query or timed-out order goes back through onDone and
            // records action 1.
            if (resultVo.isPaySuccess) {
                // 完成
                buttonListener.onDone();
            } else if (resultVo.isQuerySuccess) {
                // 继续支付
                buttonListener.onContinuePay();
                OrderCompleteArgUtils.getInstance().trackPaymentFailedAction(2); // 继续支付的点击事件
            } else {
                // 返回
                buttonListener.onDone();
                OrderCompleteArgUtils.getInstance().trackPaymentFailedAction(1); // 提前返回的点击事件
            }
        }
    }
}
