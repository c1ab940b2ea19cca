/*
 * Turns a prepared-order response into one display item per shop group. Before building, when no
 * bonus is marked as used, the used bonuses are set to the suggested ones only. Each new display
 * item takes the remark, delivery mode and warehouse of the earlier display item with the same
 * group number, so a rebuild keeps what was already chosen. Each product is then attached to every
 * item group whose product ids contain it. A separate helper turns the two gift counts into a row
 * count.
 */
package com.mirito.shopmall.order.ordersubmit.orderconfirm.model;

import android.content.Context;
import android.text.TextUtils;

import com.vellalix.common.rsbean.BonusVO;
import com.vellalix.common.rsbean.OrderConfirmProductVO;
import com.vellalix.common.rsbean.OrderProductItemGroupVO;
import com.vellalix.common.rsbean.OrderShopGroups;
import com.mirito.shopmall.order.ordersubmit.model.OrderConfirmDisplayVO;
import com.mirito.shopmall.order.ordersubmit.model.OrderConfirmShowVo;

import java.util.ArrayList;

/**
 * Builds the per-shop display groups for the order confirm page, keeps only suggested bonuses, and
 * counts the gift rows.
 */
public class OrderConfirmOrderGroupTools {

    /**
     * 构建将要展示的订单信息的数据
     */
    public ArrayList<OrderConfirmDisplayVO> buildDisplayVOs(Context context,
                                                            OrderConfirmShowVo showVo,
                                                            ArrayList<OrderConfirmDisplayVO> displayVOs) {
        // A fresh list is returned each time; the displayVOs argument is only read from and is
        // never replaced.
        ArrayList<OrderConfirmDisplayVO> formatDisplayOrders = new ArrayList<>();
        // 只保留推荐使用的红包
        if (!showVo.getCouponAndBonus().hasUsedBonuses()) {
            // This runs only while no bonus is in use, so a selection made earlier is not
            // overwritten by the suggested set on a later rebuild.
            showVo.getCouponAndBonus().setUsedBonuses(filterSuggestedBonus(showVo.getPrepareOrderRO().bonusList));
        }
        // 从服务器返回的数据中截取订单信息的展示数据
        for (OrderShopGroups orderShopGroups : showVo.prepareOrderRO.getOrderShopGroups()) {
            // One display item is built per shop group, in the order the server returned the
            // groups.
            OrderConfirmDisplayVO orderConfirmDisplayVO = new OrderConfirmDisplayVO(orderShopGroups);
            // 给product重新赋值到displayProductVOs
            orderConfirmDisplayVO.displayProductVOs = new ArrayList<>();
            // Every display item receives the whole product list from showVo, not only the
            // products of its own shop. A null or empty list leaves displayProductVOs empty.
            if (showVo.orderConfirmProductVOs != null && showVo.orderConfirmProductVOs.size() > 0) {
                for (OrderConfirmProductVO orderConfirmProductVO : showVo.orderConfirmProductVOs) {
                    orderConfirmDisplayVO.displayProductVOs.add(orderConfirmProductVO);
                }
            }
            // displayVOs holds the items from the previous build; when it is null or empty, the
            // new items keep the constructor's values for these fields.
            if (displayVOs != null && !displayVOs.isEmpty()) {
                OrderConfirmDisplayVO previousDisplayVO = findDisplayVOByGroupNo(orderShopGroups.groupNo, displayVOs);
                if (previousDisplayVO != null) {
                    orderConfirmDisplayVO.remark = previousDisplayVO.remark;
                    orderConfirmDisplayVO.setDeliveryMode(previousDisplayVO.getDeliveryMode());
                    orderConfirmDisplayVO.setWarehouseVO(previousDisplayVO.getWarehouseVO());
                }
            }
            if (orderConfirmDisplayVO.itemGroups != null) {
                for (OrderProductItemGroupVO vo : orderConfirmDisplayVO.itemGroups) {
                    // 把商品归入包含它的商品分组
                    for (OrderConfirmProductVO orderProductVO : orderConfirmDisplayVO.displayProductVOs) {
                        // Null item groups are skipped, and the check is repeated for each
                        // product.
                        if (vo == null) {
                            continue;
                        }
                        // The contains check stops a product from being added twice to a list that
                        // already holds it, for example when the same group object is processed
                        // again.
                        if (vo.orderConfirmProductVOs == null || !vo.orderConfirmProductVOs.contains(orderProductVO)) {
                            if (vo.containsProductId(orderProductVO)) {
                                if (vo.orderConfirmProductVOs == null) {
                                    vo.orderConfirmProductVOs = new ArrayList<>();
                                }
                                vo.orderConfirmProductVOs.add(orderProductVO);
                            }
                        }
                    }
                }
            }
            formatDisplayOrders.add(orderConfirmDisplayVO);
        }
        return formatDisplayOrders;
    }

    /**
     * Returns the first non-null item whose groupNo matches, or null when none matches.
     * TextUtils.equals treats two null group numbers as equal.
     */
    private OrderConfirmDisplayVO findDisplayVOByGroupNo(String groupNo,
                                                         ArrayList<OrderConfirmDisplayVO> displayVOs) {
        for (OrderConfirmDisplayVO displayVO : displayVOs) {
            if (displayVO != null && TextUtils.equals(groupNo, displayVO.groupNo)) {
                return displayVO;
            }
        }
        return null;
    }

    /**
     * Never returns null: null or empty input gives an empty list. Null entries are dropped, and
     * suggested entries keep their original order.
     */
    public ArrayList<BonusVO> filterSuggestedBonus(ArrayList<BonusVO> bonusList) {
        ArrayList<BonusVO> newBonusList = new ArrayList<>();
        if (bonusList != null && bonusList.size() > 0) {
            for (BonusVO vo : bonusList) {
                if (vo != null && vo.suggested) {
                    newBonusList.add(vo);
                }
            }
        }
        return newBonusList;
    }

    /**
     * Only whether fullGiftCount is above zero counts, not its size. Example: fullGiftCount 2,
     * couponGiftCount 3 gives 1 + 1 + 3 = 5. fullGiftCount 3, couponGiftCount 0 gives 2. Both 0
     * gives 0.
     */
    public int sumPositiveCounts(int fullGiftCount, int couponGiftCount) {
        int count = 0;
        if (fullGiftCount + couponGiftCount > 0) {
            count++;
        }
        if (fullGiftCount > 0) {
            count++;
        }
        // couponGiftCount is added as it is, so a negative value lowers the result: 0 and -1 give
        // -1.
        return count + couponGiftCount;
    }

}
