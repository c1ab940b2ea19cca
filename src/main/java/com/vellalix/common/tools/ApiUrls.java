/*
 * Pairs each endpoint with its path. getUrl reads the base URL afresh on every call, so changing
 * the system property redirects later requests without a restart.
 */
package com.vellalix.common.tools;

import android.content.Context;

/**
 * The API endpoints. The base URL is the system property {@value #BASE_URL_PROPERTY}, by default
 * {@value #DEFAULT_BASE_URL} (this machine).
 */
public enum ApiUrls {
    订单预查询("/order/prepare"),
    订单提交("/order/submit"),
    订单轮询("/order/poll"),
    在线支付订单转到货到付款("/order/change-to-cod"),
    获取收货地址列表("/address/list"),
    新增收货地址无需审核("/address/add"),
    修改校正用户收货地址("/address/correct"),
    获取优惠码详情("/coupon-code/detail"),
    批量获取赠品券赠品列表("/coupon/gift-products"),
    获取订单优惠券领取活动列表("/order-coupon/list"),
    领取订单优惠券("/order-coupon/receive"),
    获取推荐产品列表("/product/recommend");

    public static final String BASE_URL_PROPERTY = "api.base.url";
    public static final String DEFAULT_BASE_URL = "http://127.0.0.1:8080/";

    /** path of the endpoint, starting with "/" */
    public final String path;

    ApiUrls(String path) {
        this.path = path;
    }

    /**
     * Base URL joined with this endpoint's path.
     */
    public String getUrl(Context context) {
        String base = System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL);
        // Trailing slashes are trimmed because every path starts with "/". For example, base "x//"
        // with path "/a" gives "x/a", with exactly one slash.
        while (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        return base + path;
    }
}
