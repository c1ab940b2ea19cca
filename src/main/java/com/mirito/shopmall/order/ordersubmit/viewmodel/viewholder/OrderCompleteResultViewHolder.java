/*
 * Shows the result of an order submission that needs no status query, choosing success or failure
 * from isCommitSuccess alone. bindResult fills the state, detail, payment, time, amount and count
 * views and passes the result to the discount holder. The back button walks the view's context up
 * to its Activity. Only when that Activity is an OrderCompleteNoNeedQueryActivity does it ask it
 * to finish or return to the cart, and a failed submission also records tracking action 1. The
 * failure flag it checks is the one stored by the latest bindResult.
 */
package com.mirito.shopmall.order.ordersubmit.viewmodel.viewholder;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellalix.common.tools.ApiConstants;
import com.vellalix.common.tools.DisplayUtil;
import com.alvovo.tools.utils.StringUtil;
import com.mirito.shopmall.order.ordersubmit.R;
import com.mirito.shopmall.order.ordersubmit.activity.OrderCompleteNoNeedQueryActivity;
import com.mirito.shopmall.order.ordersubmit.dataholder.OrderCompleteResultVo;
import com.mirito.shopmall.order.ordersubmit.utils.OrderCompleteArgUtils;

public class OrderCompleteResultViewHolder extends RecyclerView.ViewHolder {

    private Context context;

    private ImageView stateImage;
    private TextView stateText;
    private TextView commitDetailText;
    private TextView payTypeText;
    private TextView orderTimeText;
    private TextView payableAmountText;
    private OrderCompleteDiscountViewHolder discountViewHolder;
    private TextView productNumText;
    private TextView backButton;

    /**
     * Set in bindResult and read by the back button's click handler.
     */
    private boolean commitFailed;

    public OrderCompleteResultViewHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        stateImage = itemView.findViewById(R.id.img_ordercommit_state);
        stateText = itemView.findViewById(R.id.tv_ordercommit_state);
        commitDetailText = itemView.findViewById(R.id.tv_commitdetail);
        payTypeText = itemView.findViewById(R.id.tv_pay_type);
        orderTimeText = itemView.findViewById(R.id.tv_order_time);
        payableAmountText = itemView.findViewById(R.id.tv_payable_amount);
        discountViewHolder = new OrderCompleteDiscountViewHolder(itemView);
        productNumText = itemView.findViewById(R.id.tv_product_num);
        backButton = itemView.findViewById(R.id.tv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The view's context may be a wrapper around the Activity, so it is unwrapped
                // first.
                Activity activity = findActivity(view.getContext());
                if (activity != null && activity instanceof OrderCompleteNoNeedQueryActivity) {
                    ((OrderCompleteNoNeedQueryActivity) activity).finishOrReturnToCart();
                    if (commitFailed) {
                        OrderCompleteArgUtils.getInstance().trackPaymentFailedAction(1); // 提前返回的点击事件
                    }
                }
            }
        });
    }

    /**
     * A null result returns early and leaves the previous content and commitFailed unchanged.
     */
    public void bindResult(OrderCompleteResultVo resultVo) {
        if (resultVo == null) {
            return;
        }
        commitFailed = !resultVo.isCommitSuccess;
        stateImage.setImageResource(resultVo.isCommitSuccess ? R.drawable.icon_order_commit_state_success : R.drawable.icon_order_commit_state_fail);
        stateText.setText(resultVo.isCommitSuccess ? "订单提交成功" : "订单提交失败");
        stateText.setTextColor(resultVo.isCommitSuccess ? Color.parseColor("#4caf50") : ContextCompat.getColor(context, R.color.bg_light_red2_v2));
        // On failure, the result's commitFailedReason is shown in place of a fixed message.
        commitDetailText.setText(resultVo.isCommitSuccess ? "您的订单正在审核中，请稍后查看" : resultVo.commitFailedReason);
        payTypeText.setText("支付方式：" + ApiConstants.PayType.getPayTypeText(resultVo.payType));
        orderTimeText.setText("下单时间：" + resultVo.orderTime);
        payableAmountText.setText(Html.fromHtml(buildPayableText(resultVo)));
        discountViewHolder.bind(resultVo);
        // Unlike the queried-result holder, this count row stays visible even when the count is
        // zero.
        productNumText.setText("商品总数量：共" + DisplayUtil.subZeroAndDot(String.valueOf(resultVo.productAndGifNum)));
    }

    /**
     * Same HTML as the queried-result holder: the payable amount in red, with the reduction
     * appended in brackets only when reduceAmount is above zero.
     */
    private String buildPayableText(OrderCompleteResultVo resultVo) {
        String payableHtml = null;
        if (resultVo.reduceAmount > 0) {
            String payable = "<font color='#e53935'>" + StringUtil.formatAmountWithSymbol(resultVo.payableAmount) + "（已减" + StringUtil.formatAmountWithSymbol(resultVo.reduceAmount) + "）</font>";
            payableHtml = "实付款：" + payable;
        } else {
            String payable = "<font color='#e53935'>" + StringUtil.formatAmountWithSymbol(resultVo.payableAmount) + "</font>";
            payableHtml = "实付款：" + payable;
        }

        return payableHtml;
    }

    /**
     * Recursively follows getBaseContext through ContextWrapper layers until it reaches an
     * Activity. Returns null for null input or for a context that is neither an Activity nor a
     * wrapper.
     */
    private Activity findActivity(Context context) {
        if (context == null) {
            return null;
        }

        if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextWrapper) {
            return findActivity(((ContextWrapper) context).getBaseContext());
        }

        return null;
    }
}
