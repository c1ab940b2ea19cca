/*
 * Carries the query for the product search page. The Builder sets only mMoreType and mTemplateId,
 * and the other fields are written directly on the built object.
 */
package com.vellalix.common.rsbean;

/**
 * Query of the product search page (e.g. the products a coupon can be used on).
 */
public class SearchProductsDatas {
    public int mMoreType;
    public String mTemplateId;
    public boolean isCoupon;
    public double amount;
    public double mMinOrderMoney;
    public String specialAreaId;
    /** {@link com.vellalix.common.tools.ApiConstants.CouponUseType#type} */
    public int couponType;

    public static class Builder {
        private final SearchProductsDatas datas = new SearchProductsDatas();

        public Builder mMoreType(int moreType) {
            datas.mMoreType = moreType;
            return this;
        }

        public Builder mTemplateId(String templateId) {
            datas.mTemplateId = templateId;
            return this;
        }

        /**
         * Returns the same instance every time, so builder calls made after build still change the
         * object already handed out.
         */
        public SearchProductsDatas build() {
            return datas;
        }
    }
}
