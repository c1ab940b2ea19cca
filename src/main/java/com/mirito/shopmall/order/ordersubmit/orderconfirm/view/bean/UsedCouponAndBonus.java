/*
 * Holds what the user chose on the confirm page: coupons, bonus entries, gift products and the
 * coupon total. AmountVo and BonusVo read it to compute totals. Getters for the coupon and bonus
 * lists give an empty list instead of null, while the gift list is returned as stored.
 */
package com.mirito.shopmall.order.ordersubmit.orderconfirm.view.bean;

import com.vellalix.common.rsbean.BonusVO;
import com.vellalix.common.rsbean.CouponVO;
import com.vellalix.common.rsbean.GiftProductVO;

import java.util.ArrayList;
import java.util.List;

public class UsedCouponAndBonus {
    // 使用的优惠券
    private ArrayList<CouponVO> usedCouponVOs;
    // 赠品
    private List<GiftProductVO> giftProducts;
    // 使用的积分
    private ArrayList<BonusVO> usedBonuses;
    // 使用的优惠券金额
    private double usedCouponTotalAmount;

    /**
     * A null field gives a new empty list on each call, not stored, so adding to it is lost.
     */
    public ArrayList<CouponVO> getUsedCouponVOs() {
        return usedCouponVOs == null ? new ArrayList<CouponVO>() : usedCouponVOs;
    }

    public void setUsedCouponVOs(ArrayList<CouponVO> usedCouponVOs) {
        this.usedCouponVOs = usedCouponVOs;
    }

    /**
     * False when the list is null or empty.
     */
    public boolean hasUsedBonuses() {
        return usedBonuses != null && !usedBonuses.isEmpty();
    }

    public ArrayList<BonusVO> getUsedBonuses() {
        return usedBonuses == null ? new ArrayList<BonusVO>() : usedBonuses;
    }

    public void setUsedBonuses(ArrayList<BonusVO> usedBonuses) {
        this.usedBonuses = usedBonuses;
    }

    /**
     * Set separately through its setter; it is not computed from usedCouponVOs, so the caller
     * keeps the two in step.
     */
    public double getUsedCouponTotalAmount() {
        return usedCouponTotalAmount;
    }

    public boolean hasGiftProducts() {
        return giftProducts != null && !giftProducts.isEmpty();
    }

    /**
     * Sums buyCount over all gift products as a double, for example 2 and 3 give 5.0; a null or
     * empty list gives 0.
     */
    public double getGiftProductBuyCount() {
        double count = 0D;
        if (hasGiftProducts()) {
            for (GiftProductVO productVO : giftProducts) {
                count += productVO.buyCount;
            }
        }
        return count;
    }

    public void setGiftProducts(List<GiftProductVO> giftProducts) {
        this.giftProducts = giftProducts;
    }

    /**
     * Unlike the other list getters, this may return null; check hasGiftProducts first.
     */
    public List<GiftProductVO> getGiftProducts() {
        return giftProducts;
    }

    public void setUsedCouponTotalAmount(double usedCouponTotalAmount) {
        this.usedCouponTotalAmount = usedCouponTotalAmount;
    }
}
