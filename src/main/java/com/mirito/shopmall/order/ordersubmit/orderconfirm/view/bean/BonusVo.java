/*
 * Collects what the order-confirm page shows for coupons, bonus points and a promotion code,
 * computed once in the constructor from the confirm data and the combined group list. Coupon
 * counts and amounts come from the chosen coupons, bonus limits and the applied bonus come from
 * BonusRulesPresenter, and promotion-code text and savings come from PromotionCodeUtils per group.
 * The adapter listener is kept so the view can send coupon, bonus and code actions back.
 */
package com.mirito.shopmall.order.ordersubmit.orderconfirm.view.bean;

import com.vellalix.common.rsbean.PrepareOrderRO;
import com.vellalix.productnew.utils.CouponCodeVo;
import com.mirito.shopmall.order.ordersubmit.model.OrderConfirmDisplayVO;
import com.mirito.shopmall.order.ordersubmit.model.OrderConfirmShowVo;
import com.mirito.shopmall.order.ordersubmit.orderconfirm.view.OrderConfirmAdapterListener;
import com.mirito.shopmall.order.ordersubmit.orderconfirm.view.interfact.CouponAndBounsChooseListener;
import com.mirito.shopmall.order.ordersubmit.orderconfirm.view.interfact.PromotionCodeListener;
import com.mirito.shopmall.order.ordersubmit.presenter.BonusRulesPresenter;
import com.mirito.shopmall.order.ordersubmit.utils.PromotionCodeUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * orderConfirm 优惠券、积分、优惠码
 */

public class BonusVo implements Serializable {

    private boolean hasBonus;
    /**
     * 能用优惠码
     */
    boolean canUseCouponCode;
    /**
     * 可用的优惠券总数量
     */
    private int totalUseableCoupons;
    /**
     * Upper bound of bonus the order may use, as reported by the selected order for the
     * presenter's maximum.
     */
    private double totalusableBonusAmout;
    /**
     * 用户已用优惠券 数量
     */
    private int usedCouponsSize;
    private int totalGiftAmount;
    /**
     * 已使用优惠券 使用总金额
     */
    private double usedCouponAmount;
    /**
     * 优惠码
     */
    CouponCodeVo couponCodeVo;

    String couponCodeSaleUnit;
    /**
     * 优惠多少钱
     */
    String promotionStr;
    /**
     * 优惠码优惠了
     */
    double couponCodeReduceAmount;

    /**
     * 已用积分
     */
    private double usedBonusAmount;

    /**
     * Same object as couponslistener, kept under a second interface type for promotion-code
     * events.
     */
    PromotionCodeListener listener;

    private CouponAndBounsChooseListener couponslistener;

    public int getTotalUseableCoupons() {
        return totalUseableCoupons;
    }

    public int getTotalGiftAmount() {
        return totalGiftAmount;
    }

    public int getUsedCouponsSize() {
        return usedCouponsSize;
    }

    public double getUsedCouponAmount() {
        return usedCouponAmount;
    }

    public CouponAndBounsChooseListener getCouponslistener() {
        return couponslistener;
    }

    public double getTotalusableBonusAmout() {
        return totalusableBonusAmout;
    }

    public double getUsedBonusAmount() {
        return usedBonusAmount;
    }

    public boolean isHasBonus() {
        return hasBonus;
    }

    public CouponCodeVo getCouponCodeVo() {
        return couponCodeVo;
    }

    public boolean isCanUseCouponCode() {
        return canUseCouponCode;
    }

    public String getCouponCodeSaleUnit() {
        return couponCodeSaleUnit;
    }

    public String getPromotionStr() {
        return promotionStr;
    }

    public double getCouponCodeReduceAmount() {
        return couponCodeReduceAmount;
    }

    public PromotionCodeListener getListener() {
        return listener;
    }

    /**
     * data.getCouponAndBonus() and data.getPrepareOrderRO() are dereferenced straight away, so
     * both must be set before this runs.
     */
    public BonusVo(OrderConfirmShowVo data, ArrayList<OrderConfirmDisplayVO> combinedList, OrderConfirmAdapterListener listener) {
        UsedCouponAndBonus usedCouponAndBonus = data.getCouponAndBonus();
        couponCodeVo = data.couponCodeVo;
        canUseCouponCode = data.canUseCouponCode;
        usedCouponsSize = data.getUsedCouponsSize();
        totalGiftAmount = data.totalGiftAmount;
        usedCouponAmount = usedCouponAndBonus.getUsedCouponTotalAmount();
        this.listener = listener;
        // OrderConfirmAdapterListener is assignable to both listener interfaces, so one adapter
        // serves both roles.
        this.couponslistener = listener;
        PrepareOrderRO selectedRO = data.getPrepareOrderRO();
        totalUseableCoupons = selectedRO.getTotalUserableCouponSize();
        // Uses the coupon amount already taken from the chosen coupons, so the bonus limit
        // accounts for those coupons.
        BonusRulesPresenter bonusRulesPresenter = new BonusRulesPresenter(selectedRO, usedCouponAndBonus.getUsedBonuses(), usedCouponAmount);
        // The field starts at 0, so += acts as a plain assignment here.
        totalusableBonusAmout += selectedRO.getTotalusableBonusAmout(bonusRulesPresenter.getMaxUsableBonusAmount());
        hasBonus = selectedRO.hasBonus();
        usedBonusAmount = bonusRulesPresenter.getEffectiveBonusAmount();
        // Savings are summed over every group, but sale unit and description are overwritten on
        // each pass, so the last group's values remain. With no code or an empty list they stay
        // null and the amount stays 0.
        for (OrderConfirmDisplayVO displayVO : combinedList) {
            if (couponCodeVo != null) {
                couponCodeReduceAmount += displayVO.couponCodeReduceAmount;
                couponCodeSaleUnit = PromotionCodeUtils.getSaleUnit(displayVO, couponCodeVo);
                promotionStr = PromotionCodeUtils.buildCouponDescription(couponCodeVo, displayVO);
            }
        }
    }

}
