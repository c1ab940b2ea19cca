/*
 * Tracks which bonuses on a prepared order are selected and how much of their amount the order may
 * use. The constructor takes the order's bonusList by reference and marks entries whose bonusId
 * appears in the given selection. It also gathers the product items flagged isUseBonus, then sets
 * each bonus's canUseable. selectBonus toggles one bonus and reports the outcome in a
 * BonusUseDesc. getMaxUsableBonusAmount caps the usable total from the server limit, the product
 * amounts and the coupon amount. Flags live on the shared BonusVO objects, so changes are visible
 * to anything else holding prepareOrder.bonusList.
 */
package com.mirito.shopmall.order.ordersubmit.presenter;

import com.vellalix.common.rsbean.BonusVO;
import com.vellalix.common.rsbean.OrderProductItemVO;
import com.vellalix.common.rsbean.PrepareOrderRO;
import com.lantarix.util.Tools;

import java.util.ArrayList;

public class BonusRulesPresenter {
    /**
     * The same list object as prepareOrder.bonusList. This class reorders it and sets its
     * isSelected and canUseable flags in place.
     */
    private ArrayList<BonusVO> bonusList;
    // 优惠券选中的金额
    private double couponAmount;
    /**
     * Filled once in the constructor with the items flagged isUseBonus. getBonusProductAmount sums
     * them.
     */
    private ArrayList<OrderProductItemVO> bonusProductItems;
    private PrepareOrderRO prepareOrder;

    /**
     * Stable partition: selected bonuses move to the front in their existing order, followed by
     * the rest. For example, [A, B*, C, D*] becomes [B*, D*, A, C]. The shared list is rewritten
     * and returned, so callers get the same object back. A null list yields a fresh empty list
     * instead.
     */
    public ArrayList<BonusVO> sortSelectedBonusFirst() {
        if (null == bonusList) {
            return new ArrayList<>();
        }

        ArrayList<BonusVO> SelectedList = new ArrayList<BonusVO>();
        ArrayList<BonusVO> notSelectList = new ArrayList<BonusVO>();
        for (BonusVO bonusVO : bonusList) {
            if (bonusVO.isSelected) {
                SelectedList.add(bonusVO);
            } else {
                notSelectList.add(bonusVO);
            }
        }
        bonusList.clear();
        bonusList.addAll(SelectedList);
        bonusList.addAll(notSelectList);
        return bonusList;
    }

    /**
     * prepareOrder is dereferenced on the first line, so it must be non-null. A null or empty
     * selectedBonusList leaves every bonus unselected.
     */
    public BonusRulesPresenter(PrepareOrderRO prepareOrder, ArrayList<BonusVO> selectedBonusList, double couponAmount) {
        this.prepareOrder = prepareOrder;
        this.bonusList = prepareOrder.bonusList;
        this.couponAmount = couponAmount;
        boolean canContinue = false;
        if (selectedBonusList != null && selectedBonusList.size() > 0) {
            canContinue = true;
        }

        if (null != bonusList && bonusList.size() > 0) {
            for (BonusVO bonusVO : bonusList) {
                // Every flag is reset first, so the selection reflects only selectedBonusList and
                // not flags left on the shared objects by earlier use.
                bonusVO.isSelected = false;
                if (!canContinue) {
                    continue;
                }
                for (BonusVO entry : selectedBonusList) {
                    // Matching is by bonusId, not object identity, and each list entry's bonusId
                    // must be non-null because equals is called on it.
                    if (bonusVO.bonusId.equals(entry.bonusId)) {
                        bonusVO.isSelected = true;
                        break;
                    }
                }

            }
        }
        // 使用红包的商品
        bonusProductItems = new ArrayList<OrderProductItemVO>();
        if (null != this.prepareOrder) {
            for (OrderProductItemVO itemVO : prepareOrder.getProductItems()) {
                if (itemVO.isUseBonus) {
                    bonusProductItems.add(itemVO);
                }
            }
        }
        // 更新红包可用状态
        refreshBonusUsability();
    }

    public void release() {

    }

    public enum BonusUseDescEnum {
        可以使用(0), 超过红包最大使用金额(1), 取消选择红包(5);

        BonusUseDescEnum(int type) {
            this.type = type;
        }

        public int type;
    }

    /**
     * Result of selectBonus. success false means the choice was refused.
     */
    public class BonusUseDesc {
        public boolean success;
        public int type;
        public String message;
    }

    /**
     * A currently selected bonus that is found by id is deselected, and the method returns 取消选择红包
     * at once. Otherwise it goes on to the cap check. With a null bonusList, an unset BonusUseDesc
     * is returned (success false, type 0). This method does not call refreshBonusUsability, so
     * canUseable changes only when the caller runs it afterwards.
     */
    public BonusUseDesc selectBonus(BonusVO bonus) {
        BonusUseDesc bonusUseDesc = new BonusUseDesc();
        boolean success = true;
        if (null != bonusList) {
            if (bonus.isSelected) {
                // 取消选择
                for (BonusVO bonusVO : bonusList) {
                    if (bonusVO.bonusId.equals(bonus.bonusId)) {
                        bonusVO.isSelected = false;
                        success = true;
                        bonusUseDesc.success = success;
                        bonusUseDesc.type = BonusUseDescEnum.取消选择红包.type;
                        bonusUseDesc.message = "";
                        return bonusUseDesc;
                    }
                }
            }
            
            //1. 是否允许继续选择
            double selectBonusAmount = getSelectedBonusAmount();
            double canUseBonusAmount = getMaxUsableBonusAmount();
            // The check uses the total before this bonus is added, so a pick is refused only when
            // the cap is already reached. Example: cap 30 and 20 selected lets a 15 bonus through,
            // giving 35.
            success = !(selectBonusAmount >= canUseBonusAmount);
            if (!success) {
                bonusUseDesc.success = false;
                bonusUseDesc.type = BonusUseDescEnum.超过红包最大使用金额.type;
                bonusUseDesc.message = "您最多可使用" + Tools.formatDouble(canUseBonusAmount) + "元红包";
                return bonusUseDesc;
            }
            for (BonusVO bonusVO : bonusList) {
                if (bonusVO.bonusId.equals(bonus.bonusId)) {
                    bonusVO.isSelected = true;
                    bonusUseDesc.success = true;
                    bonusUseDesc.type = BonusUseDescEnum.可以使用.type;
                    bonusUseDesc.message = "您选择了" + Tools.formatDouble(bonusVO.amount) + "元红包";
                    break;
                }
            }
            
            // The total is recomputed after the flag is set to detect overshoot. Continuing the
            // example, 35 > 30 returns success with type 超过红包最大使用金额 and a message naming both 35
            // and 30.
            selectBonusAmount = getSelectedBonusAmount();
            if (selectBonusAmount > canUseBonusAmount) {
                bonusUseDesc.success = true;
                bonusUseDesc.type = BonusUseDescEnum.超过红包最大使用金额.type;
                bonusUseDesc.message = "您选择了" + Tools.formatDouble(selectBonusAmount) + "元红包，其中"
                        + Tools.formatDouble(canUseBonusAmount) + "元有效";
                return bonusUseDesc;
            } else {
                return bonusUseDesc;
            }

        }
        return bonusUseDesc;
    }

    /**
     * 获取本单最多可以使用的微信可用金额
     *
     * @return
     */
    public double getMaxUsableBonusAmount() {
        double returnValue = 0.0;
        
        //后台计算
        double useableBonusAmount = prepareOrder.useableBonusAmount;
        double reduceAmount = prepareOrder.reduceAmount;
        
        //前台计算
        double nonDiscountedAmount = getNonDiscountedProductAmount();

        //可用优惠券
        double couponAmount = this.couponAmount;
        // 可用红包
        double bonusAmount = getBonusProductAmount();
        
        // 红包 最大可用金额 = min (商品总金额 - (max(不参与优惠金额, reduceAmount) + 可用优惠券), 可用红包, 后台返回最大可使用金额)
        double allowMax1 = Math.min(getTotalProductAmount() - (Math.max(nonDiscountedAmount, reduceAmount) + couponAmount), bonusAmount);
        // Example: products 100, non-discounted 10, reduceAmount 5, coupon 20, bonus-eligible 60
        // and server limit 50 give min(100 - 30, 60) = 60, then min(60, 50) = 50.
        returnValue = Math.min(allowMax1, useableBonusAmount);
        
        // A negative result, for example when the coupon exceeds what remains, becomes 0.
        // refreshBonusUsability then treats the cap as reached even with nothing selected.
        if(returnValue < 0){
            returnValue = 0.0;
        }

        return returnValue;
    }

    /**
     * 不使用优惠券和红包的商品总金额
     * 
     * @return
     */
    public double getNonDiscountedProductAmount() {

        // Sums productAmount over items flagged for neither coupon nor bonus. getProductItems must
        // return a non-null list, since it is iterated directly.
        double productAmount = 0.0;

        for (OrderProductItemVO productItemVO : prepareOrder.getProductItems()) {
            if (!productItemVO.isUseCoupon && !productItemVO.isUseBonus) {
                productAmount += productItemVO.productAmount;
            }
        }
        return productAmount;
    }

    /**
     * 刷新红包可用状态
     */
    public void refreshBonusUsability() {

        // At or above the cap, only already-selected bonuses stay usable, so the user can deselect
        // but not add. Below the cap, every bonus is marked usable.
        if (null != bonusList) {
            double selectedBonusAmount = getSelectedBonusAmount();
            double maxUsableBonusAmount = getMaxUsableBonusAmount();
            if (selectedBonusAmount >= maxUsableBonusAmount) {
                // 如果红包金额达到最大可用金额的时候，只能取消已选择的红包，不可增加
                for (BonusVO bonusVO : bonusList) {
                    bonusVO.canUseable = bonusVO.isSelected;
                    if (!bonusVO.canUseable) {
                        bonusVO.canNotUseReason = "红包超过最大可使用金额";
                    }
                }
            } else {
                for (BonusVO bonusVO : bonusList) {
                    bonusVO.canUseable = true;
                }
            }
        }

    }

    /**
     * 获取选中红包总金额
     * 
     * @return
     */
    public double getSelectedBonusAmount() {

        // Sums amount over the selected entries, giving 0 for a null or empty list.
        double bonusAmount = 0;
        if (null != bonusList && bonusList.size() > 0) {
            for (BonusVO bonusItem : bonusList) {
                if (bonusItem.isSelected) {
                    bonusAmount += bonusItem.amount;
                }
            }
        }
        return bonusAmount;
    }

    /**
     * 获取可使用红包的商品金额总和
     * 
     * @return
     */

    private double getBonusProductAmount() {

        double bonusAmount = 0.0;
        // Returns 0 when the constructor gathered no bonus-eligible items.
        if (null == bonusProductItems || bonusProductItems.size() == 0) {
            return bonusAmount;
        }
        for (OrderProductItemVO itemVO : bonusProductItems) {
            if (itemVO.isUseBonus) {
                bonusAmount += itemVO.productAmount;
            }
        }
        return bonusAmount;
    }

    /**
     * 购买商品总金额
     * 
     * @return
     */
    private double getTotalProductAmount() {
        // Includes every item regardless of its coupon or bonus flags.
        double productAmount = 0.0;
        for (OrderProductItemVO productItemVO : prepareOrder.getProductItems()) {
            productAmount += productItemVO.productAmount;
        }
        return productAmount;
    }

    /**
     * 获得此单满足的微信可用金额
     * 
     * @return
     */
    public double getEffectiveBonusAmount() {
        // 本单最多可用的红包金额
        double maximum = getMaxUsableBonusAmount();
        // 选择了红包的金额
        double selected = getSelectedBonusAmount();
        // Equals min(cap, selected total). For example, cap 30 with 35 selected gives 30, and 20
        // selected gives 20.
        if (maximum > selected) {
            return selected;
        } else {
            return maximum;
        }
    }
}
