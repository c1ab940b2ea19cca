/*
 * Holds fixed string keys for the products, the address and the shopping-cart source, so the code
 * that sends these values and the code that reads them use identical spellings.
 */
package com.mirito.shopmall.order.ordersubmit.utils;

public class OrderConfirmIntentTag {
    public final static String KEY_PRODUCTS = "products";
    public final static String KEY_ADDRESS = "address";

    // 来自于购物车
    public final static String KEY_PRODUCT_FROM_SHOP_CAR = "productfromshopcar";
}
