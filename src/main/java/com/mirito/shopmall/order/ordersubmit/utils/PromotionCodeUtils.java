/*
 * Builds the Chinese messages for a promotion code that targets one product SKU on the order
 * confirmation screen, and reports whether the saved address list is empty. findMatchingProduct
 * finds the order line whose SKU matches the code. buildCouponDescription turns the code's
 * threshold into a sentence: an amount or a count, picked by CodeJoinMode. It then adds the
 * benefit, picked by CouponCodeType. buildCantUseInfo combines both to say how far the order is
 * from the threshold, and stores the shortfall in a CouponCodeCantUseVo.
 */
package com.mirito.shopmall.order.ordersubmit.utils;

import android.content.Context;
import android.text.TextUtils;

import com.vellalix.common.rsbean.OrderConfirmProductVO;
import com.vellalix.common.tools.SPStorage;
import com.vellalix.productnew.utils.CouponCodeCantUseVo;
import com.vellalix.productnew.utils.CouponCodeVo;
import com.alvovo.tools.utils.StringUtil;
import com.mirito.shopmall.order.ordersubmit.model.OrderConfirmDisplayVO;
import com.lantarix.util.Tools;

import java.math.BigDecimal;
import java.util.List;

public class PromotionCodeUtils {


    /**
     * Returns true both when storage gives null and when it gives an empty list, so missing data
     * counts as having no address.
     */
    public static boolean isUserAddressEmpty(Context context) {
        List userUseableAddressList = SPStorage.getUserUseableAddress(context);
        if (userUseableAddressList == null || userUseableAddressList.size() <= 0) {
            return true;
        }
        return false;
    }

    /**
     * 生成优惠码描述
     *
     * @param codeVo
     * @param displayVO
     */
    public static String buildCouponDescription(CouponCodeVo codeVo, OrderConfirmDisplayVO displayVO) {
        String descriptionStr = "";
        if (codeVo == null) {
            return descriptionStr;
        }
        // The match may be null; the amount mode goes on without it, but the count mode and the
        // gift code need it.
        OrderConfirmProductVO orderConfirmProductVO = findMatchingProduct(displayVO, codeVo);
        if (codeVo.joinMode == PromotionCodeUtils.CodeJoinMode.按产品购买金额.joinMode) {
            descriptionStr += "购满该产品" + Tools.formatDouble(codeVo.minBuyAmount) + "元";
        } else {
            if (orderConfirmProductVO == null) {
                // Null rather than empty text means the count threshold cannot be written without
                // a matching product; buildCantUseInfo checks for this.
                return null;
            }
            // Multiplication runs before concatenation, so minBuyCount 2 with getCount() 3 writes
            // 6 followed by the spec name.
            descriptionStr += "购满该产品" + codeVo.minBuyCount * orderConfirmProductVO.getCount() + orderConfirmProductVO.getBuySpecName();
        }

        if (codeVo.couponCodeType == PromotionCodeUtils.CouponCodeType.抵用码.codeType) {
            descriptionStr += "可减" + Tools.formatDouble(codeVo.couponAmount) + "元";
        } else if (codeVo.couponCodeType == PromotionCodeUtils.CouponCodeType.打折码.codeType) {
            // The stored fraction is scaled by ten, so percent 0.85 passes 8.5 to formatDouble.
            descriptionStr += "可打" + Tools.formatDouble(codeVo.percent * 10.0) + "折";
        } else if (codeVo.couponCodeType == PromotionCodeUtils.CouponCodeType.赠品码.codeType) {
            if (orderConfirmProductVO == null) {
                // The gift text also returns null without a match, even in amount mode.
                return null;
            }
            descriptionStr += "送该产品" + codeVo.giveCount + codeVo.giveUnit;
        } else if (codeVo.couponCodeType == PromotionCodeUtils.CouponCodeType.特价码.codeType) {
            descriptionStr += "享特价" + Tools.formatDouble(codeVo.specialPrice) + "元/" + codeVo.specialPriceUnit;
        }
        return descriptionStr;
    }

    /**
     * 构造优惠码不可用的提示信息
     *
     * @param codeVo
     * @param displayVO
     * @return
     */
    public static CouponCodeCantUseVo buildCantUseInfo(CouponCodeVo codeVo, OrderConfirmDisplayVO displayVO) {
        // codeVo must be non-null, since its limit count is read before any check.
        CouponCodeCantUseVo couponCodeCantUseVo = new CouponCodeCantUseVo();
        String unitInfo = "";
        // The limit note is added only when the limit is positive and a product matches; an empty
        // saleUnit falls back to 件.
        if (codeVo.getCodeLimitCount() > 0 && displayVO != null && displayVO.displayProductVOs != null) {
            OrderConfirmProductVO orderConfirmProductVO = findMatchingProduct(displayVO, codeVo);
            if (orderConfirmProductVO != null) {
                String unit = StringUtil.isEmpty(orderConfirmProductVO.saleUnit) ? "件" : orderConfirmProductVO.saleUnit;
                unitInfo = "，最多" + codeVo.getCodeLimitCount() + unit + "享特价";
            }
        }
        // The message stays null when displayVO or its product list is null, so no prompt is
        // built.
        String cantUseStr = null;
        if (displayVO != null && displayVO.displayProductVOs != null) {
            OrderConfirmProductVO orderConfirmProductVO = findMatchingProduct(displayVO, codeVo);
            String description = buildCouponDescription(codeVo, displayVO);
            cantUseStr = "该优惠码定向产品【" + codeVo.productName + codeVo.productInfoSpecName + unitInfo + "】" + (description == null ? "" : description);
            if (orderConfirmProductVO == null) {
                if (codeVo.joinMode == PromotionCodeUtils.CodeJoinMode.按产品购买金额.joinMode) {

                    cantUseStr = cantUseStr + "," + "当前订单无此产品，是否继续添加商品?";
                    couponCodeCantUseVo.currentAmount = 0;
                    couponCodeCantUseVo.lessAmount = codeVo.minBuyAmount;
                } else {
                    // In count mode with no matching product this is null, so the message is
                    // rebuilt without threshold text.
                    String couponDescription = buildCouponDescription(codeVo, displayVO);
                    if (couponDescription == null) {
                        cantUseStr = "该优惠码定向产品【" + codeVo.productName + codeVo.productInfoSpecName + unitInfo + "】,当前订单无此产品，是否继续添加商品?";
                    } else {
                        cantUseStr = cantUseStr + "," + "当前订单无此产品，是否继续添加商品?";
                    }
                    // With no matching product the current count is 0, and the whole minBuyCount
                    // is still needed.
                    couponCodeCantUseVo.currentCount = 0;
                    couponCodeCantUseVo.lessCount = codeVo.minBuyCount;
                }
            } else {
                if (codeVo.joinMode == PromotionCodeUtils.CodeJoinMode.按产品购买金额.joinMode) {
                    if (orderConfirmProductVO.getThisProductAmount() < codeVo.minBuyAmount) {
                        couponCodeCantUseVo.currentAmount = orderConfirmProductVO.getThisProductAmount();
                        // BigDecimal keeps the shortfall exact: minBuyAmount 1.1 minus 1.0 gives
                        // 0.1, where double subtraction gives 0.10000000000000009.
                        couponCodeCantUseVo.lessAmount = BigDecimal.valueOf(codeVo.minBuyAmount).subtract(BigDecimal.valueOf(orderConfirmProductVO.getThisProductAmount())).doubleValue();
                        cantUseStr = cantUseStr + ",再购" + Tools.formatDouble(couponCodeCantUseVo.lessAmount) + "元该产品可用，是否继续添加商品?";
                    } else {
                        // The threshold is met, so a null message marks the code as usable.
                        cantUseStr = null;
                    }
                } else {
                    if (orderConfirmProductVO.buyCount < codeVo.minBuyCount) {
                        couponCodeCantUseVo.currentCount = orderConfirmProductVO.buyCount;
                        // For example, minBuyCount 5 with buyCount 3 gives lessCount 2 and the
                        // text 再购2件.
                        couponCodeCantUseVo.lessCount = codeVo.minBuyCount - orderConfirmProductVO.buyCount;
                        cantUseStr = cantUseStr + ",再购" + (codeVo.minBuyCount - orderConfirmProductVO.buyCount) + "件该产品可用，是否继续添加商品?";
                    } else {
                        cantUseStr = null;
                    }
                }
            }

        }

        couponCodeCantUseVo.cantUseStr = cantUseStr;
        return couponCodeCantUseVo;
    }

    /**
     * 寻找匹配的产品
     *
     * @param orderConfirmDisplayVO
     * @param couponCodeVo
     * @return
     */
    public static OrderConfirmProductVO findMatchingProduct(OrderConfirmDisplayVO orderConfirmDisplayVO, CouponCodeVo couponCodeVo) {
        if (couponCodeVo != null) {
            // When codeVo is non-null, displayVO and its list must be non-null. The first matching
            // line wins, and lines with an empty SKU never match.
            for (OrderConfirmProductVO orderConfirmProductVO : orderConfirmDisplayVO.displayProductVOs) {
                if (!StringUtil.isEmpty(orderConfirmProductVO.productSkuId) && TextUtils.equals(orderConfirmProductVO.productSkuId, couponCodeVo.productSkuId)) {
                    return orderConfirmProductVO;
                }
            }
        }
        return null;
    }

    /**
     * 获取匹配产品的销售单位
     */
    public static String getSaleUnit(OrderConfirmDisplayVO orderConfirmDisplayVO, CouponCodeVo couponCodeVo) {
        OrderConfirmProductVO orderConfirmProductVO = findMatchingProduct(orderConfirmDisplayVO, couponCodeVo);
        // Returns empty text only when nothing matches; a matched line's saleUnit is returned as
        // it is.
        return orderConfirmProductVO == null ? "" : orderConfirmProductVO.saleUnit;
    }


    /**
     * 优惠码类型
     */
    public enum CouponCodeType {
        /**
         * These values are compared with codeVo.couponCodeType above.
         */
        抵用码(0), 打折码(1), 赠品码(2), 特价码(3);
        public int codeType;

        CouponCodeType(int codeType) {
            this.codeType = codeType;
        }
    }

    /**
     * 优惠码参与活动模式
     */
    public enum CodeJoinMode {
        /**
         * Only 0 is checked above, so any other joinMode is handled as count mode.
         */
        按产品购买金额(0), 按产品购买件数(1);
        public int joinMode;

        CodeJoinMode(int joinMode) {
            this.joinMode = joinMode;
        }
    }
}
