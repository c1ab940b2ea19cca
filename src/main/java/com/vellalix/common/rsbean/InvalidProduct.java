/*
 * Record of a product that cannot be bought as asked, named by its SKU, source and spec, with a
 * reason, a zone name and the limited products behind it.
 */
package com.vellalix.common.rsbean;

import java.io.Serializable;
import java.util.List;

/**
 * A product of the order that cannot be bought as asked (limited purchase, sold out, ...).
 * invalidType 0 is a purchase limit.
 */
public class InvalidProduct implements Serializable {
    public int invalidType;
    public String invalidReason;
    public String zoneName;
    public String productSkuId;
    public String sourceId;
    /** the source type in string form */
    public String sourceType;
    public String productSaleSpecId;
    public List<LimitProduct> products;

    public InvalidProduct() {
    }

    public InvalidProduct(InvalidProduct other) {
        invalidType = other.invalidType;
        invalidReason = other.invalidReason;
        zoneName = other.zoneName;
        productSkuId = other.productSkuId;
        sourceId = other.sourceId;
        sourceType = other.sourceType;
        productSaleSpecId = other.productSaleSpecId;
        // The products list is shared with other, not copied, so a change to one object's list
        // shows in the other.
        products = other.products;
    }
}
