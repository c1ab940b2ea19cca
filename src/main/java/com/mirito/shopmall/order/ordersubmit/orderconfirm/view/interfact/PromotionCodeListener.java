/*
 * Callbacks for a promotion code: check it, reject it, apply it or clear it.
 */
package com.mirito.shopmall.order.ordersubmit.orderconfirm.view.interfact;

import com.vellalix.productnew.utils.CouponCodeCantUseVo;
import com.vellalix.productnew.utils.CouponCodeVo;

public interface PromotionCodeListener {
    void onPromotionCodeRejected(CouponCodeVo promotionCode, CouponCodeCantUseVo cantUse);

    /**
     * Takes the code together with its id and returns a CouponCodeCantUseVo, the same type
     * onPromotionCodeRejected receives.
     */
    CouponCodeCantUseVo checkPromotionCode(CouponCodeVo promotionCode, String promotionCodeId);

    void onPromotionCodeCleared();

    void onPromotionCodeApplied();
}
