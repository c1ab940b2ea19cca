/*
 * Builds the order-confirm price summary once, in the constructor, from the per-group display
 * rows, the chosen coupons and bonus, and the selected prepare-order result. Group amounts are
 * summed, the bonus actually applied is computed by BonusRulesPresenter, and the payable total is
 * taken from the selected result minus coupons and bonus. The instance is read-only afterwards
 * through getters.
 */
package com.mirito.shopmall.order.ordersubmit.orderconfirm.view.bean;

import com.vellalix.common.rsbean.CouponVO;
import com.vellalix.common.rsbean.PrepareOrderRO;
import com.mirito.shopmall.order.ordersubmit.model.OrderConfirmDisplayVO;
import com.mirito.shopmall.order.ordersubmit.presenter.BonusRulesPresenter;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;

public class AmountVo implements Serializable {
    // 订单合计金额
    private double orderAmount;
    // 活动立减总额
    private double productReduceAmount;
    // 自提优惠总额
    private double selfPickUpReduceAmount;
    //优惠码优惠总额
    private double couponCodeReduceAmount;

    // 已使用的优惠券
    private ArrayList<CouponVO> usedCouponVOs;
    // 已使用的优惠券总额
    private double usedCouponTotalAmount;
    // 已使用的积分金额
    private double usedBonusAmout;

    // 需支付总额
    private double payableAmount;
    // 优惠总金额
    private double discountAmount;
    // 配送费金额
    private double deliveryFeeAmount;

    /**
     * When selectedRO is null nothing is computed: every amount stays 0 and usedCouponVOs stays
     * null.
     */
    public AmountVo(ArrayList<OrderConfirmDisplayVO> displayVOs, UsedCouponAndBonus usedCouponAndBonus, PrepareOrderRO selectedRO) {
        if (selectedRO != null) {
            if (usedCouponVOs == null) {
                usedCouponVOs = new ArrayList<>();
            }
            // getUsedCouponVOs never returns null (it falls back to an empty list), so addAll
            // needs no guard here.
            usedCouponVOs.addAll(usedCouponAndBonus.getUsedCouponVOs());
            usedCouponTotalAmount = usedCouponAndBonus.getUsedCouponTotalAmount();

            // The bonus must be resolved before the payable total and discount are computed, and
            // it is bounded using the coupon total already applied.
            usedBonusAmout = getUsedBonusAmout(selectedRO, usedCouponAndBonus);
            // Every field here is a plain running sum over all groups; an empty list leaves them
            // at 0.
            for (OrderConfirmDisplayVO displayVO : displayVOs) {
                orderAmount += displayVO.orderAmount;
                productReduceAmount += displayVO.totalReduceAmount;
                selfPickUpReduceAmount += displayVO.selfPickUpReduceAmount;
                discountAmount += displayVO.getDiscutAmount();
                couponCodeReduceAmount += displayVO.couponCodeReduceAmount;
                deliveryFeeAmount += displayVO.getGroupDeliveryFeeAmount();
            }
            // A negative or zero summed delivery fee is shown as 0.
            deliveryFeeAmount = deliveryFeeAmount <= 0D ? 0D : deliveryFeeAmount;
            // BigDecimal.valueOf goes through the double's decimal string, so for example 0.3 -
            // 0.1 gives exactly 0.2 instead of binary rounding noise. Example: payable 100,
            // coupons 30, bonus 20 gives 50.
            payableAmount = BigDecimal.valueOf(selectedRO.payableAmount)
                    .subtract(BigDecimal.valueOf(usedCouponTotalAmount))
                    .subtract(BigDecimal.valueOf(usedBonusAmout)).doubleValue();
            // Floors the result at 0, for example payable 40, coupons 30, bonus 20 gives -10,
            // shown as 0.
            payableAmount = payableAmount < 0 ? 0D : payableAmount;
            // The total discount is the summed group discounts plus coupons plus bonus, for
            // example 5 + 30 + 20 = 55; it is not reduced when the payable total was floored.
            discountAmount = BigDecimal.valueOf(discountAmount).add(BigDecimal.valueOf(usedCouponTotalAmount))
                    .add(BigDecimal.valueOf(usedBonusAmout)).doubleValue();
        }
    }

    /**
     * Builds a new presenter on every call; the result depends on the selected order, the chosen
     * bonuses and the coupon total.
     */
    public double getUsedBonusAmout(PrepareOrderRO selectedRO, UsedCouponAndBonus usedCouponAndBonus) {
        BonusRulesPresenter bonusRulesPresenter = new BonusRulesPresenter(selectedRO, usedCouponAndBonus.getUsedBonuses(), usedCouponAndBonus.getUsedCouponTotalAmount());
        return bonusRulesPresenter.getEffectiveBonusAmount();
    }


    public double getOrderAmount() {
        return orderAmount;
    }

    public double getProductReduceAmount() {
        return productReduceAmount;
    }


    public double getSelfPickUpReduceAmount() {
        return selfPickUpReduceAmount;
    }

    public double getCouponCodeReduceAmount() {
        return couponCodeReduceAmount;
    }

    public ArrayList<CouponVO> getUsedCouponVOs() {
        return usedCouponVOs;
    }

    public double getUsedCouponTotalAmount() {
        return usedCouponTotalAmount;
    }

    public double getUsedBonusAmout() {
        return usedBonusAmout;
    }

    public double getPayableAmount() {
        return payableAmount;
    }

    public double getDiscountAmount() {
        return discountAmount;
    }

    public double getDeliveryFeeAmount() {
        return deliveryFeeAmount;
    }
}
