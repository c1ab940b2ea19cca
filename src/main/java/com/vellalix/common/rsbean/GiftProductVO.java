/*
 * Gift product record with its quantity, price, sale mode and packaging fields.
 */
package com.vellalix.common.rsbean;

import java.io.Serializable;

/**
 * A product given away with an order (full-gift activity or gift coupon).
 */
public class GiftProductVO implements Serializable {
    public String productSkuId;
    public String productName;
    public String imgUrl;
    public double buyCount;
    public double price;
    public String priceunit;
    public String saleUnit;
    public String sourceDesc;
    /** {@link com.vellalix.common.tools.ApiConstants.ProductSaleMode#model} */
    public int saleMode;
    /** smallest units in one package, e.g. 6 (瓶) in one 箱 */
    public int specQuantity;
    public String unitName;
    public String packageName;

    /**
     * Specification text, e.g. "6瓶/箱"; only the package name when a package holds one unit.
     */
    public String getSpecName() {
        // Formatting is left entirely to SpecText.of, which receives the count per package, the
        // unit and package names, and the sale unit.
        return SpecText.of(specQuantity, unitName, packageName, saleUnit);
    }
}
