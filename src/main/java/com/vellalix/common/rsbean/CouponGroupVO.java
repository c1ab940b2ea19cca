/*
 * Pairs a list of coupons with the SKU ids they apply to; haveCoupons treats a null list and an
 * empty list alike, as having none.
 */
package com.vellalix.common.rsbean;

import java.io.Serializable;
import java.util.List;

/**
 * Coupons that may be used on the same set of SKUs.
 */
public class CouponGroupVO implements Serializable {
    public List<CouponVO> coupons;
    public List<String> usableSkuIds;

    public boolean haveCoupons() {
        return coupons != null && !coupons.isEmpty();
    }
}
