/*
 * Holds one cart row as YDatabase writes and reads it. The constructor sets the public fields, and
 * the count can also be read through getCount.
 */
package com.mirito.ydatabase.entity;

/** One product row of the local shop-cart cache. */
public class ShopCartCache {
    /** The cart row's id on the server. */
    public String shopCartId;
    /**
     * The product's sku id; together with sourceInfo, it is how YDatabase looks up and updates
     * rows.
     */
    public String productSkuId;
    /** Where the product was added from (activity / source id); "" for none. */
    public String sourceInfo;
    /** The number of the product in the cart. */
    public int count;

    public ShopCartCache(String shopCartId, String productSkuId, String sourceInfo, int count) {
        this.shopCartId = shopCartId;
        this.productSkuId = productSkuId;
        this.sourceInfo = sourceInfo;
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
