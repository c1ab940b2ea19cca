/*
 * Fills the coupon row of the order-confirm page with a summary text and a badge counting usable
 * or chosen coupons. bind first writes a gray prompt, then overwrites it when buildCouponText
 * returns text, so the order of those steps decides which text wins. Taps on the row go to the
 * CouponAndBounsChooseListener.
 */
package com.mirito.shopmall.order.ordersubmit.orderconfirm.view.viewholder;

import android.view.View;
import android.widget.TextView;

import com.vellalix.productnew.adapter.viewholder.BaseViewHolder;
import com.alvovo.tools.utils.StringUtil;
import com.mirito.shopmall.order.ordersubmit.R;
import com.mirito.shopmall.order.ordersubmit.orderconfirm.view.interfact.CouponAndBounsChooseListener;

public class OrderConfirmCoupnHolder extends BaseViewHolder {

    private View couponsLayout;
    private TextView usedCouponAmountText;
    private TextView userableCouponNumText;

    public OrderConfirmCoupnHolder(View itemView) {
        super(itemView);
        couponsLayout = itemView.findViewById(R.id.layout_orderconfirm_coupons);
        userableCouponNumText = couponsLayout.findViewById(R.id.tv_userableCouponNum);
        usedCouponAmountText = couponsLayout.findViewById(R.id.tv_userdCoupnAmout);
    }

    /**
     * count is the number of usable coupons and usedCount the chosen ones. giftCount is appended
     * after 获得赠品，共 when positive.
     */
    public void bind(int count, int usedCount, double couponAmount, int giftCount, final CouponAndBounsChooseListener listener) {

        // The prompt depends only on count: 请选择优惠券 when any coupon is usable, 无可用优惠券 otherwise.
        usedCouponAmountText.setText(count > 0 ? "请选择优惠券" : "无可用优惠券");
        usedCouponAmountText.setVisibility(View.VISIBLE);
        // Visibility and gray color are reset on every bind because a recycled row may still be
        // red from an earlier bind.
        usedCouponAmountText.setTextColor(usedCouponAmountText.getResources().getColor(R.color.textgray2_v2));
        String couponAmountDesc = buildCouponText(usedCount, couponAmount, giftCount);
        // Any non-empty discount or gift text replaces the prompt, even when count is 0. For
        // example, count 0 with giftCount 2 shows 获得赠品，共2 in red.
        if (!StringUtil.isEmpty(couponAmountDesc)) {
            usedCouponAmountText.setText(couponAmountDesc);
            usedCouponAmountText.setTextColor(usedCouponAmountText.getResources().getColor(R.color.textred0_v2));
        }

        String couponStatus = buildCouponStatus(count, usedCount);
        userableCouponNumText.setText(couponStatus);
        userableCouponNumText.setVisibility(StringUtil.isEmpty(couponStatus) ? View.GONE : View.VISIBLE);

        couponsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onCouponChosen();
                }
            }
        });
    }

    /**
     * usedCount 2, couponAmount 10 and giftCount 3 give "-", the currency symbol, the formatted
     * 10, then "，获得赠品，共3". Either part alone appears without the separator. Neither gives "".
     */
    private String buildCouponText(int usedCount, double couponAmount, int giftCount) {

        StringBuffer stringBuffer = new StringBuffer();
        // Needs both a chosen coupon and a positive amount, so usedCount 1 with amount 0 adds no
        // discount part.
        if (usedCount > 0 && couponAmount > 0) {
            stringBuffer.append("-" + StringUtil.getCurrencySymbol() + StringUtil.formatPrice(couponAmount));
        }
        if (giftCount > 0) {
            if (!StringUtil.isEmpty(stringBuffer.toString())) {
                stringBuffer.append("，");
            }
            stringBuffer.append("获得赠品，共" + giftCount);
        }
        return stringBuffer.toString();

    }

    private String buildCouponStatus(int useableCouponCount, int useCouponCount) {
        // A zero or negative usable count gives "", which bind turns into a hidden badge.
        if (useableCouponCount <= 0)
            return "";
        // For example, count 5 with used 0 gives 可用5张, and used 2 gives 已选2张 whatever the count
        // is.
        if (useCouponCount == 0) {
            return "可用" + useableCouponCount + "张";
        } else {
            return "已选" + useCouponCount + "张";
        }
    }
}
