/*
 * Wraps the YDatabase singleton that holds the shop-cart cache. The constructor initialises it
 * with a context, and the two methods forward row deletions and count changes to it.
 */
package com.vellalix.main.presenter;

import android.content.Context;

import com.mirito.ydatabase.YDatabase;
import com.vellalix.common.rsbean.ProductSkuVO;

import java.util.List;

/** Keeps the local shop-cart cache in step with what the server's cart did. */
public class YDatabaseManager {
    private final YDatabase database;

    public YDatabaseManager(Context context) {
        // init runs before getInstance on every construction, so the singleton is ready by the
        // time it is taken.
        YDatabase.init(context);
        database = YDatabase.getInstance();
    }

    /** The submitted order took these cart rows out of the server's cart; they leave the cache too. */
    public void syncServiceShopCartByOrderConfirm(List<String> shopCartIds) {
        // A null or empty id list skips the database call entirely.
        if (shopCartIds != null && !shopCartIds.isEmpty()) {
            database.deleteShopCartCaches(shopCartIds);
        }
    }

    /** Writes the product's current count (mCurrentNumber) to its cached cart row. */
    public void updateCount(ProductSkuVO sku) {
        database.updateCount(sku.productSkuId, sku.getLocalSourceIdInfo(), sku.mCurrentNumber);
    }
}
