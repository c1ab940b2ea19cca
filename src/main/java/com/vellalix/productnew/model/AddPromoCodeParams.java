/*
 * Parameter object for opening the add-promotion-code page, filled through the nested Builder's
 * chained setters.
 */
package com.vellalix.productnew.model;

import com.vellalix.productnew.utils.CouponCodeCantUseVo;
import com.vellalix.productnew.utils.CouponCodeVo;

/**
 * What the "add promotion code product" page is opened with: the product the code is for, the
 * code and why it cannot be used yet.
 */
public class AddPromoCodeParams {
    public String productSkuId;
    public CouponCodeVo couponCodeVo;
    public CouponCodeCantUseVo cantUseVo;

    public static class Builder {
        /**
         * Every setter writes into this one instance, and build() returns it rather than a copy.
         * Calling more setters after build() therefore changes the object already handed out.
         */
        private final AddPromoCodeParams params = new AddPromoCodeParams();

        public Builder productSkuId(String productSkuId) {
            params.productSkuId = productSkuId;
            return this;
        }

        public Builder couponCodeVo(CouponCodeVo couponCodeVo) {
            params.couponCodeVo = couponCodeVo;
            return this;
        }

        public Builder cantUseVo(CouponCodeCantUseVo cantUseVo) {
            params.cantUseVo = cantUseVo;
            return this;
        }

        public AddPromoCodeParams build() {
            return params;
        }
    }
}
