/*
 * Holds the answer of the order prepare call and flattens it for the confirm page.
 * getOrderShopGroups guarantees a list, and getItemGroups and getProductItems walk every order
 * through it while skipping nulls. The coupon count merges the usable coupon groups.
 * getTotalusableBonusAmout sums the red packets under a cap given by the caller.
 */
package com.vellalix.common.rsbean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Answer of the order prepare call: the priced orders and what may be spent on them.
 */
public class PrepareOrderRO implements Serializable {
    public String orderNo;
    /** {@link com.vellalix.common.tools.ApiConstants.AuthState#type} of the user's real-name check */
    public int authenState;
    public List<Integer> payTypes;
    public double payableAmount;
    public double productReduceAmount;
    /** the order-level reduction (订单满减); the products' own is productReduceAmount */
    public double reduceAmount;
    /** most the server allows to be paid with red packets */
    public double useableBonusAmount;
    public double giveWineScore;
    public double giveBonusAmount;
    public double giveCouponAmount;
    public ArrayList<BonusVO> bonusList;
    public List<BonusVO> unusableBonusList;
    public List<CouponGroupVO> usableCouponGroups;
    public List<CouponVO> unusableCoupons;
    public List<InvalidProduct> invalidItems;
    public List<OrderShopGroups> orderShopGroups;

    public void setAuthenState(int authenState) {
        this.authenState = authenState;
    }

    /**
     * The orders; never null.
     */
    public List<OrderShopGroups> getOrderShopGroups() {
        // The empty list is stored in the field. Later additions through the returned list are
        // therefore kept, and every call after the first returns the same list.
        if (orderShopGroups == null) {
            orderShopGroups = new ArrayList<>();
        }
        return orderShopGroups;
    }

    /**
     * The item groups of all orders; never null.
     */
    public ArrayList<OrderProductItemGroupVO> getItemGroups() {
        ArrayList<OrderProductItemGroupVO> groups = new ArrayList<>();
        for (OrderShopGroups shop : getOrderShopGroups()) {
            if (shop != null && shop.itemGroups != null) {
                for (OrderProductItemGroupVO group : shop.itemGroups) {
                    if (group != null) {
                        groups.add(group);
                    }
                }
            }
        }
        return groups;
    }

    /**
     * The product lines of all orders; never null.
     */
    public List<OrderProductItemVO> getProductItems() {
        List<OrderProductItemVO> items = new ArrayList<>();
        for (OrderShopGroups shop : getOrderShopGroups()) {
            if (shop != null) {
                // OrderShopGroups.getProductItems keeps null lines, so they are dropped here
                // instead.
                for (OrderProductItemVO item : shop.getProductItems()) {
                    if (item != null) {
                        items.add(item);
                    }
                }
            }
        }
        return items;
    }

    /**
     * Usable coupons; one listed in several groups counts once.
     */
    public int getTotalUserableCouponSize() {
        List<CouponVO> coupons = new ArrayList<>();
        if (usableCouponGroups != null) {
            for (CouponGroupVO group : usableCouponGroups) {
                // A group is walked only when haveCoupons answers true. A coupon that appears in
                // two groups is counted once, judged by CouponVO's equals; for example, groups
                // {A,B} and {B,C} give 3.
                if (group != null && group.haveCoupons()) {
                    for (CouponVO coupon : group.coupons) {
                        if (coupon != null && !coupons.contains(coupon)) {
                            coupons.add(coupon);
                        }
                    }
                }
            }
        }
        return coupons.size();
    }

    public int getUsableCouponCount() {
        return getTotalUserableCouponSize();
    }

    public int getUnusableCouponCount() {
        return unusableCoupons == null ? 0 : unusableCoupons.size();
    }

    public boolean hasBonus() {
        return bonusList != null && !bonusList.isEmpty();
    }

    /**
     * Red-packet amount usable on this order: the user's red packets, at most {@code maxUsable}.
     */
    public double getTotalusableBonusAmout(double maxUsable) {
        // Null red packets are skipped. For example, packets of 10 and 5 give 12 with maxUsable 12
        // and 15 with maxUsable 20, and a negative maxUsable gives 0.
        double total = 0;
        if (bonusList != null) {
            for (BonusVO bonus : bonusList) {
                if (bonus != null) {
                    total += bonus.amount;
                }
            }
        }
        // The sum is cut to maxUsable first, then raised to 0 if that is negative.
        return Math.max(0, Math.min(total, maxUsable));
    }
}
