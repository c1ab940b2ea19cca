/*
 * Works out which coupons an order can use, which are suggested or checked, and whether a further
 * coupon still fits next to the ones already picked. The order's line items are flattened, and
 * combination items are split into their sub-items and merged with matching lines. Each coupon's
 * useOrderAmountFrom threshold is then shared out over the lines its usableSkuIds cover, and a
 * coupon fits only if no line's canShareAmount drops below zero. The coupon and item objects are
 * changed in place: ischecked, usableSkuIds, disable and canShareAmount live on them between
 * calls. Gift products for gift-coupon templates are fetched in one batch request and handed back
 * through a listener.
 */
package com.mirito.shopmall.order.ordersubmit.utils;

import android.content.Context;

import com.vellalix.common.callback.BaseModelCallback;
import com.vellalix.common.rsbean.CouponGroupVO;
import com.vellalix.common.rsbean.CouponVO;
import com.vellalix.common.rsbean.GiftProductVO;
import com.vellalix.common.rsbean.OrderProductItemGroupVO;
import com.vellalix.common.rsbean.OrderProductItemSubset;
import com.vellalix.common.rsbean.OrderProductItemVO;
import com.vellalix.common.rsbean.PrepareOrderRO;
import com.vellalix.common.rsbean.base.RSBase;
import com.vellalix.common.rsbean.base.RSBaseData;
import com.vellalix.common.tools.ApiConstants;
import com.vellalix.common.tools.ApiUrls;
import com.vellalix.common.tools.ApiUtils;
import com.vellalix.person.activity.request.RQDatasBase;
import com.alvovo.tools.okhttp.request.RequestCall;
import com.alvovo.tools.utils.StringUtil;
import com.mirito.shopmall.order.ordersubmit.model.SelectCouponResultData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 选择优惠券辅助类
 */
public class SelectCouponUtils {
    /**
     * Single shared instance, created on the first call to getInstance.
     */
    private static SelectCouponUtils instance = null;

    /**
     * Creates the instance lazily, checking twice around a lock on the class so only one instance
     * is built when threads race.
     */
    public static SelectCouponUtils getInstance() {
        if (instance == null) {
            synchronized (SelectCouponUtils.class) {
                if (instance == null) {
                    instance = new SelectCouponUtils();
                }
            }
        }
        return instance;
    }

    /**
     * 获取订单建议使用的优惠券数据
     *
     * @param prepareOrderRO 订单预处理结果
     * @return 返回建议使用的的优惠券Ids {@link List<String>}
     * 使用的抵用券合计金额 {@link double}
     * 使用的赠品券数量 {@link int}
     * 使用的优惠券List{@link ArrayList<CouponVO>}
     */
    public Object[] getSuggestedCouponData(PrepareOrderRO prepareOrderRO) {
        // Returns null instead of an array when there is no pre-order result or usableCouponGroups
        // is null.
        if (prepareOrderRO == null || prepareOrderRO.usableCouponGroups == null) {
            return null;
        }
        // Only the group list is copied; the CouponVO objects are the order's own, so setting
        // ischecked below shows on the order's coupons too.
        ArrayList<CouponGroupVO> copyCouponList = new ArrayList<>();
        copyCouponList.addAll(prepareOrderRO.usableCouponGroups);
        List<String> couponIds = new ArrayList<>();
        double couponAmount = 0.0;
        int goodsCount = 0;
        ArrayList<CouponVO> coupons = new ArrayList<>();
        for (CouponGroupVO group : copyCouponList) {
            if (group.haveCoupons()) {
                for (CouponVO couponVO : group.coupons) {
                    // A coupon listed in several groups is counted once, matched by equals against
                    // the ones already taken.
                    if (coupons.contains(couponVO)) {
                        continue;
                    }
                    if (couponVO.suggested) {
                        // The flag is set on the shared object, so getCheckedCoupons later returns
                        // these suggested coupons.
                        couponVO.ischecked = true;
                        couponIds.add(couponVO.couponId);
                        // Only 抵用券 coupons add to the amount and only 赠品券 coupons add to the
                        // count; other types are still listed by id and in the coupon list.
                        if (couponVO.couponTemplate.couponType ==
                                ApiConstants.CouponType.抵用券.type) {
                            couponAmount += couponVO.amount;
                        } else if (couponVO.couponTemplate.couponType ==
                                ApiConstants.CouponType.赠品券.type) {
                            goodsCount++;
                        }
                        coupons.add(couponVO);
                    }
                }
            }
        }
        // Example: suggested 抵用券 coupons of 10 and 5 plus one 赠品券 give three ids, 15.0, 1 and a
        // list of three coupons.
        return packResult(couponIds, couponAmount, goodsCount, coupons);
    }

    private Object[] packResult(List<String> couponIds, double couponAmount, int goodsCount,
                                ArrayList<CouponVO> coupons) {
        // Callers read the result by position: 0 ids, 1 amount boxed as Double, 2 count boxed as
        // Integer, 3 coupon list.
        Object[] objects = new Object[4];
        objects[0] = couponIds;
        objects[1] = couponAmount;
        objects[2] = goodsCount;
        objects[3] = coupons;
        return objects;
    }

    /**
     * 获取优惠券汇总
     *
     * @param couponList     所有优惠券
     * @param giftProductVOS 所有赠品
     * @return 返回优惠券Ids {@link List<String>}
     * 使用的抵用券合计金额 {@link double}
     * 使用的赠品券数量 {@link int}
     * 使用的优惠券List{@link List<CouponVO>}
     * 赠品List{@link List<GiftProductVO>}
     */
    public Object[] packCouponSummary(List<CouponVO> couponList,
                                      List<GiftProductVO> giftProductVOS) {
        List<String> couponIds = new ArrayList<>();
        double couponAmount = 0.0;
        int goodsCount = 0;
        // Unlike getSuggestedCouponData, every coupon in the list is counted, with no duplicate
        // check and no change to ischecked.
        for (CouponVO couponVO : couponList) {
            couponIds.add(couponVO.couponId);
            if (couponVO.couponTemplate.couponType == ApiConstants.CouponType.抵用券.type) {
                couponAmount += couponVO.amount;
            } else if (couponVO.couponTemplate.couponType == ApiConstants.CouponType.赠品券.type) {
                goodsCount++;
            }
        }
        // Same slots as packResult, plus the gift products at index 4.
        return new Object[]{couponIds, couponAmount, goodsCount, couponList, giftProductVOS};
    }

    /**
     * 获取可使用的优惠券列表,不包括限制使用的优惠券列表
     *
     * @param result 订单预处理结果
     */
    public List<CouponVO> getUsableCoupons(PrepareOrderRO result) {
        // Null input or null groups leave this empty, so an empty list is returned rather than
        // null.
        List<CouponGroupVO> couponGroup = new ArrayList<>();
        if (result != null && result.usableCouponGroups != null) {
            couponGroup.addAll(result.usableCouponGroups);
        }
        List<CouponVO> coupons;
        if (couponGroup != null && !couponGroup.isEmpty()) {
            coupons = new ArrayList<>();
            for (CouponGroupVO group : couponGroup) {
                if (group.coupons != null && !group.coupons.isEmpty()) {
                    for (CouponVO coupon : group.coupons) {
                        // A coupon in several groups is kept once and gets usableSkuIds from the
                        // first group it appears in; isCouponApplicable and allocateAndCheckShare
                        // later read these ids.
                        if (!coupons.contains(coupon)) {
                            coupon.usableSkuIds = group.usableSkuIds;
                            coupons.add(coupon);
                        }
                    }
                }
            }
        } else {
            coupons = new ArrayList<>();
        }
        return coupons;
    }

    /**
     * 获取赠品券模板ID列表
     *
     * @param coupons 当前用户所选择的优惠券列表
     */
    public List<String> getGiftTemplateIds(List<CouponVO> coupons) {
        List<String> tids;
        if (coupons != null && !coupons.isEmpty()) {
            tids = new ArrayList<>();
            for (CouponVO vo : coupons) {
                // Only 赠品券 coupons with a template count, and each template id is kept once, in
                // the order it is first seen.
                if (vo.couponTemplate != null
                        && vo.couponTemplate.couponType == ApiConstants.CouponType.赠品券.type
                        && !tids.contains(vo.couponTemplate.templateId)) {
                    tids.add(vo.couponTemplate.templateId);
                }
            }
        } else {
            tids = new ArrayList<>();
        }
        return tids;
    }

    /**
     * 获取已选择的优惠券列表
     *
     * @param couponList 所有优惠券列表
     */
    public List<CouponVO> getCheckedCoupons(List<CouponVO> couponList) {
        List<CouponVO> checkedCoupons;
        // Both branches build a new list, so the result is never the input list even when nothing
        // is checked.
        if (couponList.isEmpty()) {
            checkedCoupons = new ArrayList<>();
        } else {
            checkedCoupons = new ArrayList<>();
            for (CouponVO coupon : couponList) {
                if (coupon.ischecked) {
                    checkedCoupons.add(coupon);
                }
            }
        }
        return checkedCoupons;
    }

    /**
     * 计算非赠品券总额
     *
     * @param couponList 优惠券总列表
     */
    public double sumNonGiftAmounts(List<CouponVO> couponList) {
        double checkedAmount = 0;
        for (CouponVO couponVO : couponList) {
            // Example: a 抵用券 of 10, a coupon of another non-gift type of 5 and a 赠品券 of 3 sum to
            // 15.0.
            checkedAmount += couponVO.couponTemplate.couponType !=
                    ApiConstants.CouponType.赠品券.type ? couponVO.amount : 0.0;
        }
        return checkedAmount;
    }

    /**
     * 筛选赠品券列表
     */
    public List<CouponVO> getGiftCoupons(List<CouponVO> couponList) {
        List<CouponVO> giftCoupons = new ArrayList<>();
        for (CouponVO couponVO : couponList) {
            // Keeps the input order; the coupons themselves are not copied.
            if (couponVO.couponTemplate.couponType == ApiConstants.CouponType.赠品券.type) {
                giftCoupons.add(couponVO);
            }
        }
        return giftCoupons;
    }

    /**
     * 获取优惠券对应的赠品列表
     */
    public List<GiftProductVO> getGiftProducts(List<CouponVO> couponList, Map<String,
            List<GiftProductVO>> giftProductMap) {
        List<GiftProductVO> giftProducts;
        if (couponList == null || giftProductMap == null) {
            giftProducts = new ArrayList<>();
        } else {
            giftProducts = new ArrayList<>();
            for (CouponVO couponVO : couponList) {
                // Products are looked up by the coupon's template id; templates with no entry or
                // an empty list add nothing.
                List<GiftProductVO> products = giftProductMap.get(couponVO.couponTemplate.templateId);
                if (products != null && !products.isEmpty()) {
                    giftProducts.addAll(products);
                }
            }
        }
        return giftProducts;
    }

    /**
     * 获取订单商品
     *
     * @param result 订单预处理结果
     */
    public List<OrderProductItemVO> getOrderProductItems(PrepareOrderRO result) {
        ArrayList<OrderProductItemGroupVO> itemGroups = new ArrayList<>();
        if (result != null) {
            // Every group's productItems are appended in group order; null or empty item lists are
            // skipped.
            itemGroups.addAll(result.getItemGroups());
        }
        List<OrderProductItemVO> itemList;
        if (itemGroups != null && !itemGroups.isEmpty()) {
            itemList = new ArrayList<>();
            for (OrderProductItemGroupVO group : itemGroups) {
                if (group.productItems != null && !group.productItems.isEmpty()) {
                    itemList.addAll(group.productItems);
                }
            }
        } else {
            itemList = new ArrayList<>();
        }
        return itemList;
    }

    /**
     * 更新优惠券是否可用
     *
     * @param checkedCoupons 已选择的优惠券
     * @param items          订单商品列表
     * @param coupons        所有待计算优惠券
     */
    public void updateCouponDisable(List<CouponVO> checkedCoupons, List<OrderProductItemVO> items,
                                    List<CouponVO> coupons) {
        // Checked coupons always stay enabled; every other coupon is disabled when
        // checkCouponUsable rejects it against the current selection.
        for (CouponVO couponVO : coupons) {
            if (couponVO.ischecked) {
                couponVO.disable = false;
            } else {
                // An unchecked coupon is not in checkedCoupons, so the add and remove done inside
                // allocateAndCheckShare leave that list as it was.
                SelectCouponResultData resultData = checkCouponUsable(couponVO, items, checkedCoupons);
                couponVO.disable = !(resultData.success);
            }
        }
    }


    /**
     * 检测优惠券是否可用
     *
     * @param cv            优惠券
     * @param orderProducts 订单商品
     * @param selectCoupons 已选择的优惠列表
     * @return {@link SelectCouponResultData}
     */
    public synchronized SelectCouponResultData checkCouponUsable(CouponVO cv,
                                                                 List<OrderProductItemVO> orderProducts,
                                                                 List<CouponVO> selectCoupons) {
        SelectCouponResultData resultData;
        // The lines coupons are shared out on (combination items expanded, shares reset); the
        // amount message reads what is left on them.
        List<OrderProductItemVO> couponItems = getCouponItems(expandGroupItems(orderProducts));
        // With no selection only the amount message is built, comparing the coupon's amount with
        // the full canShareAmount of the coupon-eligible lines.
        if (selectCoupons == null || selectCoupons.isEmpty()) {
            resultData = buildResult(couponItems, cv);
        } else {
            // A 通用券 coupon is only checked against the selected 通用券 coupons, and any other use
            // type only against the other non-通用券 ones.
            int couponUseType = cv.couponTemplate.couponUseType;
            List<CouponVO> generalCoupons = new ArrayList<>();
            List<CouponVO> specialCoupons = new ArrayList<>();
            for (CouponVO coupon : selectCoupons) {
                if (coupon.couponTemplate.couponUseType != ApiConstants.CouponUseType.通用券.type) {
                    specialCoupons.add(coupon);
                } else {
                    generalCoupons.add(coupon);
                }
            }
            boolean selectResult = isCouponApplicable(cv, (couponUseType == ApiConstants.CouponUseType
                    .通用券.type) ? generalCoupons : specialCoupons);
            if (selectResult) {
                // The share-out runs only when the SKU overlap rule passes; it updates
                // canShareAmount on the same objects held in couponItems.
                selectResult = allocateAndCheckShare(cv, couponItems, selectCoupons);
            }
            if (selectResult) {
                resultData = buildResult(couponItems, cv);
            } else {
                // Any rejection, whether from the SKU overlap rule or from a negative share, gets
                // this one fixed message.
                resultData = new SelectCouponResultData(false, "您的订单不满足优惠券使用条件请重新选择");
            }
        }
        return resultData;
    }

    /**
     * 当前优惠券的skuId列表是否与某张已选择优惠券的skuId列表完全相同
     *
     * @param skuIds 当前优惠券的skuId列表
     * @param checkedCoupons 已选择的优惠券
     */
    private boolean containsAllSkus(List<String> skuIds, List<CouponVO> checkedCoupons) {
        for (CouponVO couponVO : checkedCoupons) {
            // The SKU lists must have equal size and one must contain all of the other, so {A,B}
            // matches {B,A} but not {A,B,C}.
            if (couponVO.usableSkuIds != null && skuIds != null && couponVO.usableSkuIds.size() == skuIds.size()) {
                if (skuIds.containsAll(couponVO.usableSkuIds)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 当前优惠券的skuId列表中是否有任何一个在某张已选择优惠券的skuId列表中
     *
     * @param skuIds 当前优惠券的skuId列表
     * @param checkedCoupons 已选择的优惠券
     */
    private boolean containsAnySku(List<String> skuIds, List<CouponVO> checkedCoupons) {
        for (CouponVO couponVO : checkedCoupons) {
            // A checked coupon without SKUs never counts as overlapping.
            if (couponVO.usableSkuIds == null || skuIds == null) {
                continue;
            }
            for (String s : skuIds) {
                if (couponVO.usableSkuIds.contains(s)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 配合{@link #containsAllSkus(List, List)} {@link #containsAnySku(List, List)} 使用,
     * 根据当前优惠券与已选择优惠券的skuId列表判断当前优惠券是否可用
     *
     * @param coupon         当前匹配的优惠券
     * @param checkedCoupons 已选择的优惠券
     * @return 可使用返回true，不可用返回false
     */
    private boolean isCouponApplicable(CouponVO coupon, List<CouponVO> checkedCoupons) {
        // Example: cv with {A,B} against a checked {A,B} passes as an exact match, against {C}
        // passes with no overlap, and against {B,C} fails because it shares B without matching.
        boolean selectResult = false;
        if (checkedCoupons != null && !checkedCoupons.isEmpty()) {
            List<String> skuIds = coupon.usableSkuIds;
            boolean allSkuMatch = containsAllSkus(skuIds, checkedCoupons);
            boolean anySkuUnMatch = !containsAnySku(skuIds, checkedCoupons);
            selectResult = selectResult || allSkuMatch || anySkuUnMatch;
        } else {
            selectResult = true;
        }
        return selectResult;
    }

    /**
     * 筛选商品中可使用优惠券的商品
     *
     * @param items 订单商品
     * @return {@link List} 能使用优惠券的订单商品
     */
    private List<OrderProductItemVO> getCouponItems(List<OrderProductItemVO> items) {
        List<OrderProductItemVO> usableItems = new ArrayList<>();
        for (OrderProductItemVO item : items) {
            // Only lines flagged isUseCoupon take part in sharing and in the amount message.
            if (item.isUseCoupon) {
                usableItems.add(item);
            }
        }
        return usableItems;
    }

    /**
     * 分摊优惠券
     *
     * @param cv     当前选择的优惠券
     * @param oitems 订单商品
     * @param checkedCoupons 已选择的优惠券
     * @return 当前使用的优惠券是否符合规则
     */
    private boolean allocateAndCheckShare(CouponVO cv, List<OrderProductItemVO> oitems,
                                          List<CouponVO> checkedCoupons) {
        // Expanding again resets canShareAmount to productAmount on every line, so each check
        // starts from the full line amounts.
        oitems = expandGroupItems(oitems);
        // Removing and re-adding moves cv to the end of the list, so it is shared out after the
        // other coupons of its kind; it is removed from the list again before the result is
        // returned.
        checkedCoupons.remove(cv);
        checkedCoupons.add(cv);
        List<CouponVO> generalCoupons = new ArrayList<>();
        List<CouponVO> specialCoupons = new ArrayList<>();
        for (CouponVO cvo : checkedCoupons) {
            if (cvo.couponTemplate.couponUseType != ApiConstants.CouponUseType.通用券.type) {
                specialCoupons.add(cvo);
            } else {
                generalCoupons.add(cvo);
            }
        }
        List<OrderProductItemVO> couponItems = getCouponItems(oitems);
        // Special coupons go first and share their threshold by productAmount. Example: threshold
        // 100 over A worth 150 and B worth 50 takes 75 and 25, leaving 75 and 25.
        for (CouponVO couponVO : specialCoupons) {
            List<String> skuIds = couponVO.usableSkuIds;
            double skuTotalAmount = sumAmountBySkus(skuIds, couponItems);
            for (String skuId : skuIds) {
                // The share is computed from the first line with this SKU, and the result is
                // written to every line with that SKU.
                OrderProductItemVO opiv = findItemBySku(skuId, couponItems);
                if (opiv == null) {
                    continue;
                }
                // 按比例分摊优惠券
                double shareAmount = opiv.productAmount *
                        couponVO.useOrderAmountFrom / skuTotalAmount;
                double finalShareAmount = opiv.canShareAmount - shareAmount;
                // 更新数据源
                for (OrderProductItemVO ov : couponItems) {
                    if (ov.productSkuId.equals(skuId)) {
                        ov.canShareAmount = finalShareAmount;
                    }
                }
            }
        }
        // General coupons then share by what special coupons left. Continuing the example,
        // threshold 60 takes 45 from A and 15 from B, leaving 30 and 10; with a threshold of 120,
        // A would go to -15 and the check fails.
        for (CouponVO couponVO : generalCoupons) {
            List<String> skuIds = couponVO.usableSkuIds;
            double totalShareAmount = sumShareBySkus(skuIds, couponItems);
            for (String skuId : skuIds) {
                OrderProductItemVO opiv = findItemBySku(skuId, couponItems);
                if (opiv == null) {
                    continue;
                }
                // With nothing left on the coupon's lines, its whole threshold falls on them.
                double shareAmount = totalShareAmount > 0 ? opiv.canShareAmount *
                        couponVO.useOrderAmountFrom / totalShareAmount : couponVO.useOrderAmountFrom;
                double finalShareAmount = opiv.canShareAmount - shareAmount;
                // 更新数据源
                for (OrderProductItemVO ov : couponItems) {
                    if (ov.productSkuId.equals(skuId)) {
                        ov.canShareAmount = finalShareAmount;
                    }
                }
            }
        }
        checkedCoupons.remove(cv);
        // A coupon fits when every line can still carry its share of all thresholds, that is, no
        // canShareAmount is negative.
        return !hasNegativeShare(couponItems);
    }

    /**
     * 已选择的订单商品中是否存在负数能分摊的金额
     *
     * @param oitems 订单商品
     * @return 存在负数返回true，无任何负数返回false
     */
    private boolean hasNegativeShare(List<OrderProductItemVO> oitems) {
        boolean hasNegative = false;
        for (OrderProductItemVO oitem : oitems) {
            // Zero is allowed; only an amount strictly below zero fails the check.
            if (oitem.canShareAmount < 0) {
                hasNegative = true;
                break;
            }
        }
        return hasNegative;
    }

    /**
     * 计算所有订单商品中指定SKU所对应的商品的金额总数
     *
     * @param skuIds 指定的SKU Id列表
     * @param oitems 当前所有的订单商品列表
     * @return {@link double} 订单商品金额总数
     */
    private double sumAmountBySkus(List<String> skuIds, List<OrderProductItemVO> oitems) {
        double totalAmount = 0.0;
        for (OrderProductItemVO oitem : oitems) {
            totalAmount += ((skuIds != null && skuIds.contains(oitem.productSkuId)) ?
                    oitem.productAmount : 0);
        }
        // A zero total becomes 1.0 so the division in allocateAndCheckShare never divides by zero;
        // each matched line then has productAmount 0 and takes a share of 0.
        return totalAmount == 0.0 ? 1.0 : totalAmount;
    }

    /**
     * 将组合活动商品变为当前商品列表
     *
     * @param oitems 当前订单商品列表
     * @return {@link List} 没有组合活动商品的当前订单商品列表
     */
    private List<OrderProductItemVO> expandGroupItems(List<OrderProductItemVO> oitems) {
        List<OrderProductItemVO> finallyItems = new ArrayList<>();
        List<OrderProductItemVO> groupItems = new ArrayList<>();
        for (OrderProductItemVO item : oitems) {
            // Lines whose sourceType is 组合活动商品 are left out and replaced below by their sub-items.
            if (item.sourceType != ApiConstants.OrderItemSourceType.组合活动商品.type) {
                finallyItems.add(item);
            } else {
                groupItems.add(item);
            }
        }
        for (OrderProductItemVO item : groupItems) {
            for (OrderProductItemSubset subset : item.itemSubset) {
                List<OrderProductItemVO> sameItems = findMatchingItems(finallyItems, subset);
                if (sameItems == null || sameItems.isEmpty()) {
                    // A sub-item whose SKU and sale spec appear in no line so far is added as a
                    // new line.
                    finallyItems.add(OrderProductItemSubset.varyToOrderProductItem(subset));
                } else {
                    // Otherwise the sub-item is folded into the matching line by mergeItem.
                    finallyItems = mergeItem(finallyItems, OrderProductItemSubset.varyToOrderProductItem(subset));
                }
            }
        }
        // Writes to the same objects the caller passed in for ordinary lines, not to copies.
        for (OrderProductItemVO vo : finallyItems) {
            vo.canShareAmount = vo.productAmount;
        }
        return finallyItems;
    }

    /**
     * 查找商品Id一致和规格Id一致的具有同一SKU的商品列表
     *
     * @param source 订单商品总列表
     * @param subset 极有可能相同的商品
     * @return {@link List} 匹配后的订单商品
     */
    private List<OrderProductItemVO> findMatchingItems(List<OrderProductItemVO> source, OrderProductItemSubset subset) {
        List<OrderProductItemVO> matchingItems;
        if (source != null && !source.isEmpty()) {
            matchingItems = new ArrayList<>();
            for (OrderProductItemVO item : source) {
                // Lines match only when both productSkuId and productSaleSpecId are equal; the
                // result is used only to test whether any match exists.
                if (item.productSkuId.equals(subset.productSkuId) && item.productSaleSpecId.equals(subset.productSaleSpecId)) {
                    matchingItems.add(item);
                }
            }
        } else {
            matchingItems = new ArrayList<>();
        }
        return matchingItems;
    }

    /**
     * 商品是否已存在只需更新相同商品金额和购买数量
     *
     * @param oitems 订单商品
     * @param oiv    待合并的商品
     * @return 合并完后的订单商品
     */
    private List<OrderProductItemVO> mergeItem(List<OrderProductItemVO> oitems, OrderProductItemVO oiv) {
        for (int i = 0; i < oitems.size(); i++) {
            OrderProductItemVO item = oitems.get(i);
            // The new sub-item object takes the existing line's amount, quantity and isUseCoupon
            // and replaces that line in the list. Example: a line of 30 with quantity 1 plus a
            // sub-item of 20 with quantity 2 gives 50 and 3.
            if (item.productSkuId.equals(oiv.productSkuId) &&
                    item.productSaleSpecId.equals(oiv.productSaleSpecId)) {
                // 更新商品金额 (on oiv, which replaces the item: the order's own line stays as it is)
                oiv.productAmount += item.productAmount;
                // 更新商品购买数量
                oiv.buyCount += item.buyCount;
                oiv.isUseCoupon = item.isUseCoupon;
                oitems.set(i, oiv);
            }
        }
        return oitems;
    }

    /**
     * 找出订单商品中SKU相同的商品
     *
     * @param skuId  指定的SKU
     * @param oitems 待查询的商品列表
     * @return 订单商品中包含指定SKU的商品对象，没有则返回null
     */
    private OrderProductItemVO findItemBySku(String skuId, List<OrderProductItemVO> oitems) {
        for (OrderProductItemVO oitem : oitems) {
            // Returns the first line with this SKU; later lines with the same SKU are never
            // returned.
            if (skuId.equals(oitem.productSkuId)) {
                return oitem;
            }
        }
        return null;
    }

    /**
     * 计算已筛选的订单商品且在SKU列表中命中的商品的可分摊优惠券总额
     *
     * @param skuIds 待计算的SKU列表
     * @param oitems 已筛选的订单商品列表
     * @return {@link double} 订单商品可分摊优惠券额总和
     */
    private double sumShareBySkus(List<String> skuIds, List<OrderProductItemVO> oitems) {
        double totalAmount = 0.0;
        for (OrderProductItemVO oitem : oitems) {
            // Sums what is left to share, not productAmount, so special coupons shared out earlier
            // lower the base used for general coupons.
            totalAmount += (skuIds.contains(oitem.productSkuId) ? oitem.canShareAmount : 0);
        }
        // A zero total is returned as it is: the caller then puts the whole threshold on the lines.
        return totalAmount;
    }

    /**
     * 计算订单商品的可分摊金额总和
     *
     * @param oitems 订单商品列表
     * @return {@link double} 订单商品可分摊金额总和
     */
    private double sumShareAmount(List<OrderProductItemVO> oitems) {
        double sumAmount = 0;
        for (OrderProductItemVO oitem : oitems) {
            sumAmount += oitem.canShareAmount;
        }
        return sumAmount;
    }

    /**
     * 构建优惠券选择结果，优惠券金额超出可分摊金额时带上提示信息
     *
     * @param oitems 待分摊的订单商品
     * @param cv     当前选中的优惠券
     * @return {@link SelectCouponResultData}
     */
    private SelectCouponResultData buildResult(List<OrderProductItemVO> oitems, CouponVO cv) {
        boolean canShare = true;
        String rmessage = "";
        // Example: a coupon of 50 against lines with 30 left to share gives a surplus of 20 and a
        // message that 30 of the 50 count. success is true in both branches; only the message
        // differs.
        double canShareAmount = sumShareAmount(oitems);
        double validAmount = cv.amount - canShareAmount;
        if (validAmount > 0) {
            canShare = true;
            rmessage = "您选择了优惠券" + StringUtil.formatAmount(cv.amount) + "元，其中" + StringUtil.formatAmount(cv.amount - validAmount) + "元有效";
        }
        return new SelectCouponResultData(canShare, rmessage);
    }

    /**
     * Skips the request when it cannot or need not be sent and returns null; the listener then
     * gets the map it was given, which may be null.
     */
    public RequestCall requestGiftProducts(Context context, List<String> templateIds, Map<String, List<GiftProductVO>> giftProductMap, final OnGiftProductBackListener listener) {
        if (!canRequestGifts(context, templateIds, giftProductMap)) {
            if (listener != null) {
                listener.onGiftProductBack(giftProductMap);
            }
            return null;
        }
        RQDatasBase request = new RQDatasBase(context);
        request.datas = templateIds;
        // Sends all template ids in one request; the response maps each template id to its gift
        // products, the shape getGiftProducts reads.
        return ApiUtils.post(context, ApiUrls.批量获取赠品券赠品列表.getUrl(context),
                request, new BaseModelCallback<RSBaseData<Map<String, List<GiftProductVO>>>>() {
                    @Override
                    public void success(RSBase response) {
                        // Casts the generic response to the typed data and passes it on to
                        // handleData.
                        handleData((RSBaseData<Map<String, List<GiftProductVO>>>) response);
                    }

                    @Override
                    public void handleData(RSBaseData<Map<String, List<GiftProductVO>>> data) {
                        if (listener != null) {
                            // Hands on the server's map as it is, which may be null or lack some
                            // template ids.
                            listener.onGiftProductBack(data.data);
                        }
                    }

                    @Override
                    public void failed(int code, Exception e, RSBase response) {
                        if (listener != null) {
                            // On failure the listener receives null instead of a map.
                            listener.onGiftProductBack(null);
                        }
                    }
                });
    }

    private boolean canRequestGifts(Context context, List<String> templateIds, Map<String, List<GiftProductVO>> giftProductMap) {
        // A map that already holds entries is reused without another request, as are missing
        // context and empty template ids.
        return context != null && templateIds != null && !templateIds.isEmpty()
                && (giftProductMap == null || giftProductMap.isEmpty());
    }

    /**
     * Receives the gift product map keyed by template id, or null when the request failed.
     */
    public interface OnGiftProductBackListener {
        void onGiftProductBack(Map<String, List<GiftProductVO>> giftProducts);
    }
}
