/*
 * Renders the price breakdown item of the order page from an AmountVo. Each optional row is shown
 * only when its amount is positive, and deductions are prefixed with "-" while the delivery fee is
 * prefixed with "+". The coupon-code row additionally depends on a flag from OrderConfirmShowVo.
 * The payable amount is always written, and the discount beside it is shown only when positive.
 * The reduce-row title is fetched from settings once, when the holder is built.
 */
package com.mirito.shopmall.order.ordersubmit.orderconfirm.view.viewholder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellalix.common.rsbean.CouponVO;
import com.vellalix.main.presenter.GetSettingValuePresenter;
import com.vellalix.productnew.adapter.viewholder.BaseViewHolder;
import com.alvovo.tools.utils.StringUtil;
import com.mirito.shopmall.order.ordersubmit.R;
import com.mirito.shopmall.order.ordersubmit.model.OrderConfirmShowVo;
import com.mirito.shopmall.order.ordersubmit.orderconfirm.view.bean.AmountVo;

import java.util.ArrayList;

/**
 * 说明：立即购买页面, 价格布局VH
 */

public class OrderConfirmAmountHolder extends BaseViewHolder{

    /**
     * 商品总额
     */
    public LinearLayout productAmountLayout;
    public TextView productAmountText;

    /**
     * 促销减
     */
    public LinearLayout productReduceLayout;
    public TextView productReduceText;

    /**
     * 配送费
     */
    public LinearLayout deliveryFeeLayout;
    public TextView deliveryFeeText;

    /**
     * 自提减
     */
    public LinearLayout selfPickLayout;
    public TextView selfPickText;

    /**
     * 优惠码减
     */
    public LinearLayout promotionReduceLayout;
    public TextView promotionReduceText;

    /**
     * 立减总额
     */
    public TextView reduceTitleText;

    /**
     * 使用的优惠券
     */
    public LinearLayout usedCouponLayout;
    public TextView usedCouponText;

    /**
     * 使用的红包
     */
    public View usedBonusLayout;
    public TextView usedBonusText;

    /**
     * 订单减免
     */

    public LinearLayout orderReduceLayout;
    public TextView orderReduceText;

    /**
     * 订单金额
     */
    public LinearLayout orderPayLayout;
    public TextView orderPayText;
    public TextView discountTitleText;
    public TextView discountText;

    public OrderConfirmAmountHolder(View view) {
        super(view);

        deliveryFeeLayout = view.findViewById(R.id.layout_delivery_fee_amount);
        deliveryFeeText = view.findViewById(R.id.tv_delivery_fee_amount);
        productAmountLayout = view.findViewById(R.id.layout_productAmount);
        promotionReduceLayout = view.findViewById(R.id.layout_promotion_Reduce);
        promotionReduceText = view.findViewById(R.id.tv_promotionReduce);
        productAmountText = view.findViewById(R.id.tv_productAmount);
        productReduceLayout = view.findViewById(R.id.layout_productReduce);
        selfPickLayout = view.findViewById(R.id.layout_Self_Pick);
        selfPickText = view.findViewById(R.id.tv_Self_Pick);
        productReduceText = view.findViewById(R.id.tv_productReduce);
        usedCouponLayout = view.findViewById(R.id.layout_usedCoupon);
        usedCouponText = view.findViewById(R.id.tv_usedCoupon);
        usedBonusLayout = view.findViewById(R.id.layout_userdBonus);
        usedBonusText = view.findViewById(R.id.tv_userdBonus);

        orderReduceLayout = view.findViewById(R.id.layout_orderReduce);
        orderReduceText = view.findViewById(R.id.tv_orderReduce);

        orderPayLayout = view.findViewById(R.id.layout_orderPay);
        orderPayText = view.findViewById(R.id.tv_orderPay);

        discountTitleText = view.findViewById(R.id.tv_orderDiscountTitle);
        discountText = view.findViewById(R.id.tv_orderDiscount);

        reduceTitleText = view.findViewById(R.id.tv_reduce_title);
        // Set once here, so a changed setting affects only holders created afterwards.
        reduceTitleText.setText(getReduceTitle());
    }

    /**
     * 获取立减总金额的文案
     */
    public String getReduceTitle() {
        final String title = new GetSettingValuePresenter(mContext).getValueByKey(GetSettingValuePresenter.SettingValues.订单立减总金额显示标题.value);
        // An empty or missing setting falls back to the built-in title.
        return StringUtil.isEmpty(title) ? "产品促销减" : title;
    }


    /**
     * 设置计价数据
     */
    public void bind(final AmountVo priceDetail, OrderConfirmShowVo showVo) {
        // The product amount is always shown, even when it is 0.
        productAmountText.setText(StringUtil.getCurrencySymbol() + StringUtil.formatAmount(priceDetail.getOrderAmount()));

        showDeliveryFee(priceDetail);
        showProductReduce(priceDetail);
        showSelfPickUp(priceDetail);
        // The coupon-code row needs the showVo flag as well as a positive amount.
        showPromotionReduce(priceDetail.getCouponCodeReduceAmount(),
                showVo.showCouponCodeReduceAmount());
        showUsedCoupon(priceDetail);
        showUsedBonus(priceDetail);
        showPayAmount(priceDetail);
    }

    /**
     * 产品促销减显示与隐藏
     */
    private void showProductReduce(AmountVo priceDetail) {
        // Zero or negative reductions hide the row rather than showing "-0".
        if (priceDetail.getProductReduceAmount() > 0) {
            productReduceText.setText("-"  + StringUtil.getCurrencySymbol() + StringUtil.formatAmount(priceDetail.getProductReduceAmount()));

            productReduceLayout.setVisibility(View.VISIBLE);
        } else {
            productReduceLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 配送费显示
     */
    private void showDeliveryFee(AmountVo priceDetail){
        if(priceDetail.getDeliveryFeeAmount() > 0){
            deliveryFeeText.setText("+" + StringUtil.getCurrencySymbol() + StringUtil.formatAmount(priceDetail.getDeliveryFeeAmount()));
            deliveryFeeLayout.setVisibility(View.VISIBLE);
        }else{
            deliveryFeeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 自提减的显示
     */
    private void showSelfPickUp(AmountVo priceDetail) {
        // Both the text and its parent layout are toggled on the same condition.
        if(priceDetail.getSelfPickUpReduceAmount() > 0){
            selfPickText.setVisibility(View.VISIBLE);
            selfPickText.setText("-" + StringUtil.formatAmountWithSymbol(priceDetail.getSelfPickUpReduceAmount()));
        }else{
            selfPickText.setVisibility(View.GONE);
        }

        selfPickLayout.setVisibility(priceDetail.getSelfPickUpReduceAmount() > 0 ? View.VISIBLE : View.GONE);

    }

    /**
     * 使用优惠券的显示
     */
    private void showUsedCoupon(AmountVo priceDetail) {
        ArrayList<CouponVO> couponCodes = priceDetail.getUsedCouponVOs();
        // All three conditions are required: a list holding one coupon whose total amount is 0
        // still hides the row.
        if(couponCodes != null && couponCodes.size() > 0 && priceDetail.getUsedCouponTotalAmount() > 0){
            usedCouponText.setText("-" + StringUtil.getCurrencySymbol() + StringUtil.formatAmount(priceDetail.getUsedCouponTotalAmount()));
            usedCouponLayout.setVisibility(View.VISIBLE);
        }else{
            usedCouponLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 使用（红包）的显示
     */
    private void showUsedBonus(AmountVo priceDetail) {
        // Only a positive bonus amount shows the row.
        if (priceDetail.getUsedBonusAmout() > 0) {
            usedBonusText.setText("-" + StringUtil.getCurrencySymbol() + StringUtil.formatAmount(priceDetail.getUsedBonusAmout()));
            usedBonusLayout.setVisibility(View.VISIBLE);
        } else {
            usedBonusLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 应付金额及优惠金额
     */
    private void showPayAmount(AmountVo priceDetail) {
        // The payable amount is always written, including 0.
        double totalAmount = priceDetail.getPayableAmount();
        orderPayText.setText(StringUtil.formatAmountWithSymbol(totalAmount));
        double discount = priceDetail.getDiscountAmount();
        if (discount > 0) {
            discountTitleText.setVisibility(View.VISIBLE);
            discountText.setVisibility(View.VISIBLE);
            discountText.setText(StringUtil.formatAmountWithSymbol(discount));
        } else {
            // The title becomes INVISIBLE and keeps its space, while the value becomes GONE.
            discountTitleText.setVisibility(View.INVISIBLE);
            discountText.setVisibility(View.GONE);
        }
    }

    /**
     * 优惠码的显示
     */
    public void showPromotionReduce(double couponCodeReduceAmount, boolean showCouponCodeReduce){
        // When the flag is off the row is hidden whatever the amount is.
        if(!showCouponCodeReduce){
            promotionReduceLayout.setVisibility(View.GONE);
        }else{
            promotionReduceLayout.setVisibility(couponCodeReduceAmount > 0 ? View.VISIBLE : View.GONE);
            // The text is set even for a zero amount, but the row is hidden in that case.
            promotionReduceText.setText("-" + StringUtil.getCurrencySymbol() + StringUtil.formatAmount(couponCodeReduceAmount));
        }
    }

}
