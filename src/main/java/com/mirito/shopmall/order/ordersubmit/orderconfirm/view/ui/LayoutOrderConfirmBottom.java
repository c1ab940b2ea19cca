/*
 * Drives the order confirmation page's bottom bar, which shows either a new-card pay layout or a
 * total-amount layout with the payable amount, an item count and discount line, a submit button
 * and a BL pay button. bind picks which layout is visible and recomputes the payable amount. That
 * amount is the prepared order's payable amount minus used coupons and the effective bonus,
 * floored at zero. It is kept in payAmount for getPayAmount. Clicks on the three targets are
 * routed back to the activity's submit processor or adapter listener.
 */
package com.mirito.shopmall.order.ordersubmit.orderconfirm.view.ui;

import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellalix.common.rsbean.PrepareOrderRO;
import com.vellalix.common.tools.DisplayUtil;
import com.vellalix.common.tools.SPStorage;
import com.vellalix.commonbusiness.common.bean.resp.BatchSettingVO;
import com.alvovo.tools.utils.StringUtil;
import com.mirito.shopmall.order.ordersubmit.R;
import com.mirito.shopmall.order.ordersubmit.model.OrderConfirmDisplayVO;
import com.mirito.shopmall.order.ordersubmit.model.OrderConfirmShowVo;
import com.mirito.shopmall.order.ordersubmit.orderconfirm.view.OrderConfirmActivityNew;
import com.mirito.shopmall.order.ordersubmit.orderconfirm.view.bean.UsedCouponAndBonus;
import com.mirito.shopmall.order.ordersubmit.presenter.BonusRulesPresenter;
import com.mirito.shopmall.order.ordersubmit.presenter.OrderCompletePresenterImpl;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 说明：订单确认页面，底部“总金额”和“提交按钮”布局
 */

public class LayoutOrderConfirmBottom implements View.OnClickListener{

    /**
     * Owning activity: the source of every view found in the constructor, and of the submit
     * processor, adapter listener and recycler layout used in onClick.
     */
    private OrderConfirmActivityNew activity;

    private ViewGroup cardPayLayout;
    public View totalAmountLayout;

    public TextView payAmountText;
    public TextView totalPriceText;
    public TextView discountDescText;
    public TextView submitOrderText;
    private TextView bailingPayText;

    /**
     * Last value computed by updatePayAmount; it keeps its previous value (0 at first) when
     * products are empty or prepareOrderRO is null.
     */
    private double payAmount;

    /**
     * The pay amount text is looked up on the whole activity, while the other texts are looked up
     * inside totalAmountLayout. The submit text, the BL pay text and the card-pay layout all share
     * this one click listener.
     */
    public LayoutOrderConfirmBottom(OrderConfirmActivityNew activity) {
        this.activity = activity;

        cardPayLayout = activity.findViewById(R.id.layout_new_card_pay);

        totalAmountLayout = activity.findViewById(R.id.layout_total_amount);

        //应付金额
        payAmountText = activity.findViewById(R.id.tv_pay_amount);

        //商品总计价格
        totalPriceText = totalAmountLayout.findViewById(R.id.tv_TotalPrice);
        //优惠数和购买数量
        discountDescText = totalAmountLayout.findViewById(R.id.tv_count_and_discount_desc);
        //提交订单
        submitOrderText = totalAmountLayout.findViewById(R.id.tv_OrderConfirm);
        //BL支付
        bailingPayText = totalAmountLayout.findViewById(R.id.tv_bailing_pay);

        submitOrderText.setOnClickListener(this);
        bailingPayText.setOnClickListener(this);

        cardPayLayout.setOnClickListener(this);
    }


    /**
     * Null or empty products hide both layouts. Otherwise exactly one of them is visible. In that
     * branch showVo and its coupon-and-bonus object are dereferenced without checks, so they must
     * be set.
     */
    public void bind(List<OrderConfirmDisplayVO> products,
                     boolean showBailingPay,
                     boolean isNewCard,
                     OrderConfirmShowVo showVo) {

        if (products == null || products.size() == 0) {
            totalAmountLayout.setVisibility(View.GONE);
            cardPayLayout.setVisibility(View.GONE);
        } else {
            setCardPayVisible(isNewCard);

            updatePayAmount(showVo);
            updateDiscountDesc(products, showVo);

            updateBailingPay(showBailingPay);
        }

    }

    /**
     * 设置应付款
     */
    private void updatePayAmount(OrderConfirmShowVo showVo) {
        if (showVo.getPrepareOrderRO() != null) {
            double couponPrice = showVo.getCouponAndBonus().getUsedCouponTotalAmount();
            double bonusPrice = calcBonusDiscount(showVo.prepareOrderRO,
                    showVo.getCouponAndBonus());

            // BigDecimal.valueOf works from each double's shortest decimal form, so the
            // subtraction avoids binary noise: 0.3 - 0.1 gives 0.2 rather than
            // 0.19999999999999998.
            payAmount = BigDecimal.valueOf(showVo.getPrepareOrderRO().payableAmount)
                    .subtract(BigDecimal.valueOf(couponPrice))
                    .subtract(BigDecimal.valueOf(bonusPrice))
                    .doubleValue();
            // Coupons plus bonus can exceed the payable amount, e.g. 100 - 30 - 80 = -10, which is
            // shown as 0.
            if (payAmount <= 0) {
                payAmount = 0;
            }

            payAmountText.setText(StringUtil.formatAmount(payAmount));
            // The total line is built as HTML so the currency symbol and amount render in bold,
            // colored font markup.
            totalPriceText.setText(Html.fromHtml("总计：<strong><font color='#e53935'>" + StringUtil.getCurrencySymbol() + " " + StringUtil.formatAmount(payAmount) + "</font></strong>"));
        }
    }

    /**
     * 设置卡支付布局是否显示
     */
    private void setCardPayVisible(boolean visible) {
        // The two layouts are mutually exclusive: a new card shows only the card-pay layout,
        // otherwise only the total-amount layout.
        cardPayLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        totalAmountLayout.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    /**
     * 更新BL支付按钮显示
     *
     * @param showBailingPay 是否允许显示
     */
    public void updateBailingPay(boolean showBailingPay) {
        // Visibility changes only when app settings exist and showBailingPay is true. Passing
        // false leaves the button as it was rather than hiding it.
        BatchSettingVO appSetting = SPStorage.getAppSetting(activity);
        if (appSetting != null && showBailingPay) {
            int visibility = appSetting.openBLPay ? View.VISIBLE : View.GONE;
            // Skips the setVisibility call when the state already matches.
            if (bailingPayText.getVisibility() != visibility)
                bailingPayText.setVisibility(visibility);
        }
    }

    /**
     * 设置优惠总额和总购买数
     */
    private void updateDiscountDesc(List<OrderConfirmDisplayVO> mProducts, OrderConfirmShowVo showVo) {
        if (mProducts != null && mProducts.size() > 0) {
            double discountAmount = 0;
            for (OrderConfirmDisplayVO product : mProducts) {
                discountAmount += product.getDiscutAmount();
            }
            // Adds the coupon total and effective bonus to the per-product discounts; e.g. product
            // discounts 5 and 3 with coupon 10 and bonus 2 give 20.
            discountAmount = showVo.getCouponAndBonus().getUsedCouponTotalAmount()
                    + calcBonusDiscount(showVo.prepareOrderRO,
                    showVo.getCouponAndBonus())
                    + discountAmount;
            // The cast requires the caller's list to actually be an ArrayList, otherwise a
            // ClassCastException is thrown.
            double buyCount = new OrderCompletePresenterImpl().countBuyCount((ArrayList<OrderConfirmDisplayVO>) mProducts);
            double buyGiftCount = showVo.getCouponAndBonus().getGiftProductBuyCount();

            // The count is a double sum, so String.valueOf yields text like "3.0" for 2 + 1; that
            // text is passed through DisplayUtil.subZeroAndDot before display.
            StringBuffer count_and_dicount_desc = new StringBuffer("共" + DisplayUtil.subZeroAndDot(String.valueOf(buyCount + buyGiftCount)));
            // The discount part is appended only when the total discount is positive.
            if (discountAmount > 0) {
                count_and_dicount_desc.append("   优惠：" + StringUtil.formatAmountWithSymbol(discountAmount));
            }
            discountDescText.setText(count_and_dicount_desc);
        }
    }

    /**
     * 计算生效的红包金额
     */
    public double calcBonusDiscount(PrepareOrderRO prepareOrderRO, UsedCouponAndBonus usedCouponAndBonus) {
        // Builds a fresh BonusRulesPresenter on each call. bind calls this twice with the same
        // inputs, once for the pay amount and once for the discount line.
        return new BonusRulesPresenter(prepareOrderRO,
                usedCouponAndBonus.getUsedBonuses(),
                usedCouponAndBonus.getUsedCouponTotalAmount())
                .getEffectiveBonusAmount();
    }

    public double getPayAmount() {
        return payAmount;
    }

    @Override
    public void onClick(View view) {
        // The card-pay layout submits only if checkAuthenState returns true; the other submit button
        // submits unconditionally.
        if (view.getId() == R.id.tv_OrderConfirm) {
            activity.getSubmitProcessor().submitOrder();
        } else if (view.getId() == R.id.layout_new_card_pay) {
            if (activity.getAdapterListener().checkAuthenState()) {
                activity.getSubmitProcessor().submitOrder();
            }
        } else if(view.getId() == R.id.tv_bailing_pay) {
            // BL pay hands over the pay type currently selected in the recycler's adapter tools
            // rather than submitting directly.
            activity.getAdapterListener().onBaiLingPayTypeChosen(activity.getLayout().getRecyclerLayout().getAdapterTools().getSelectedPayType());
        }
    }
}
