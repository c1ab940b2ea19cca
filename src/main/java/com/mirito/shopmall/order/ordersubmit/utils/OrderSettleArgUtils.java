/*
 * Sends the order-settlement page's analytics events for order submission, address switching and
 * correction, product-list viewing, and coupon or bonus reselection. Each method reduces its
 * inputs to strings and builds an EvenBaseArg with a fixed event id, a label and the OrderSettle
 * page id, then posts it through YJPAgent.onEvent. The two private helpers decide whether a new
 * coupon or bonus selection shares an id with the old one, which becomes the IsReselect flag.
 */
package com.mirito.shopmall.order.ordersubmit.utils;

import android.text.TextUtils;

import com.vellalix.common.agentbean.Arg;
import com.vellalix.common.rsbean.BonusVO;
import com.vellalix.common.rsbean.OrderConfirmDTO;
import com.vellalix.common.tools.ApiConstants;
import com.alvovo.tools.utils.StringUtil;
import com.teldalia.analytics.EvenBaseArg;
import com.teldalia.analytics.YJPAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 订单结算页数据埋点工具方法
 */

public class OrderSettleArgUtils {

    private static final String PAGE_ID = "OrderSettle";

    private static OrderSettleArgUtils instance;

    /**
     * Created lazily on first call. The class has no instance fields, so every instance behaves
     * the same.
     */
    public static OrderSettleArgUtils getInstance() {
        if (instance == null) {
            instance = new OrderSettleArgUtils();
        }
        return instance;
    }

    /**
     * Sends one event per non-null entry, so submitting three orders produces three events; a null
     * list sends nothing.
     */
    public void trackOrderSubmit(ArrayList<OrderConfirmDTO> confirmData) {

        if (confirmData != null) {

            for (OrderConfirmDTO confirmVo : confirmData) {
                if (confirmVo != null) {

                    // Each flag is "1" when its id list holds at least one entry, and "0" when it
                    // is null or empty.
                    String param01 = confirmVo.useCouponIds != null && confirmVo.useCouponIds
                            .size() > 0 ? "1" : "0";
                    String param02 = confirmVo.useBonusIds != null && confirmVo.useBonusIds
                            .size() > 0 ? "1" : "0";
                    // Warehouse self-pickup maps to "2"; every other delivery mode value,
                    // including unknown ones, maps to "1".
                    String param03 =
                            confirmVo.choiceDeliveryMode == ApiConstants.DeliveryMode.仓库自提.mode
                                    ? "2" : "1";
                    // payType is sent as its decimal text.
                    String param04 = String.valueOf(confirmVo.payType);

                    Map<String, String> argsMap = new Arg.Builder().put("IsUseCoupon", param01)
                            .put("IsUseBonus", param02)
                            .put("DeliveryChoice", param03)
                            .put("PayType", param04).build().getArgs();

                    EvenBaseArg evenBaseArg = new EvenBaseArg("OrderSettle_OrderSubmit",
                            "订单提交", argsMap);
                    evenBaseArg.setPageID(PAGE_ID);
                    YJPAgent.onEvent(evenBaseArg);
                }
            }
        }


    }

    /**
     * The caller's string is sent unchanged, so its format is up to the caller.
     */
    public void trackSwitchAddressResult(String isSuccess) {

        Map<String, String> argsMap = new Arg.Builder().put("IsSuccess", isSuccess).build()
                .getArgs();

        EvenBaseArg evenBaseArg = new EvenBaseArg("OrderSettle_SwitchAdderssResult",
                "切换地址结果", argsMap);
        evenBaseArg.setPageID(PAGE_ID);
        YJPAgent.onEvent(evenBaseArg);

    }

    /**
     * addressId is passed through as given, and option becomes its decimal text.
     */
    public void trackAddressModify(String addressId, int option) {

        String param01 = addressId;
        String param02 = String.valueOf(option);

        Map<String, String> argsMap = new Arg.Builder().put("AddressId", param01)
                .put("Option", param02).build()
                .getArgs();

        EvenBaseArg evenBaseArg = new EvenBaseArg("OrderSettle_AddressModify",
                "地址矫正", argsMap);
        evenBaseArg.setPageID(PAGE_ID);
        YJPAgent.onEvent(evenBaseArg);

    }

    /**
     * Both values are passed through unchanged, with no conversion or check.
     */
    public void trackProductListView(String areaId, String isGift) {

        String param01 = areaId;
        String param02 = isGift;

        Map<String, String> argsMap = new Arg.Builder().put("AreaId", param01)
                .put("IsGift", param02).build()
                .getArgs();

        EvenBaseArg evenBaseArg = new EvenBaseArg("OrderSettle_ProductList_View",
                "查看商品清单", argsMap);
        evenBaseArg.setPageID(PAGE_ID);
        YJPAgent.onEvent(evenBaseArg);
    }

    /**
     * IsReselect is "1" only when the old and new selections share at least one coupon id. The
     * check modifies oldCouponIds.
     */
    public void trackSelectCouponResult(List<String> oldCouponIds, List<String> newCouponIds) {

        boolean isReselect = isCouponReselected(oldCouponIds, newCouponIds);

        String param01 = isReselect ? "1" : "0";

        Map<String, String> argsMap = new Arg.Builder().put("IsReselect", param01)
                .build()
                .getArgs();

        EvenBaseArg evenBaseArg = new EvenBaseArg("OrderSettle_SelectCouponResult",
                "选择优惠券结果", argsMap);
        evenBaseArg.setPageID(PAGE_ID);
        YJPAgent.onEvent(evenBaseArg);

    }

    /**
     * Same event shape as the coupon result, but it compares the bonusId values of the BonusVO
     * objects.
     */
    public void trackSelectBonusResult(List<BonusVO> oldBonuses, List<BonusVO> newBonuses) {

        boolean isReselect = isBonusReselected(oldBonuses, newBonuses);

        String param01 = isReselect ? "1" : "0";

        Map<String, String> argsMap = new Arg.Builder().put("IsReselect", param01)
                .build()
                .getArgs();

        EvenBaseArg evenBaseArg = new EvenBaseArg("OrderSettle_SelectBonusResult",
                "选择红包结果", argsMap);
        evenBaseArg.setPageID(PAGE_ID);
        YJPAgent.onEvent(evenBaseArg);
    }


    private boolean isCouponReselected(List<String> oldCouponIds, List<String> newCouponIds) {

        // Null or empty on either side counts as not reselected, and in that case oldCouponIds is
        // left untouched.
        if (newCouponIds == null || newCouponIds.size() <= 0
                || oldCouponIds == null || oldCouponIds.size() <= 0) {
            return false;
        }

        int oldSize = oldCouponIds.size();
        // removeAll changes the caller's old list, deleting every occurrence of any new id.
        // Example: old [a, b] with new [b, c] drops b, and size 2 becomes 1, so the result is
        // true. Old [a] with new [c] keeps size 1, so the result is false.
        oldCouponIds.removeAll(newCouponIds);
        return oldSize != oldCouponIds.size();// 数量变化，即新老列表里有相同的id
    }

    /**
     * Returns true as soon as any non-null old and new pair has equal bonusId values that pass the
     * StringUtil.isEmpty check. Unlike the coupon check, both lists stay unchanged.
     */
    private boolean isBonusReselected(List<BonusVO> oldBonuses, List<BonusVO> newBonuses) {

        // Null or empty on either side returns false before any comparison.
        if (newBonuses == null || newBonuses.size() <= 0
                || oldBonuses == null || oldBonuses.size() <= 0) {
            return false;
        }
        // Makes at most old-size times new-size comparisons. Example: old ids [x] against new ids
        // [y, x] returns true on the second comparison.
        for (BonusVO oldBonusVO : oldBonuses) {
            for (BonusVO newBonusVO : newBonuses) {
                if (oldBonusVO != null && newBonusVO != null
                        && !StringUtil.isEmpty(oldBonusVO.bonusId)
                        && TextUtils.equals(oldBonusVO.bonusId, newBonusVO.bonusId)) {
                    return true; //任意存在一个id相同，即重选了红包
                }
            }
        }
        return false;
    }
}
