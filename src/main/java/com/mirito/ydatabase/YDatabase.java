/*
 * Keeps one process-wide instance that wraps a SQLiteOpenHelper on the application context, with a
 * single table of cart rows keyed by shop_cart_id. init must run before getInstance, which
 * otherwise throws. The read, save, delete and count methods find rows either by cart id or by the
 * pair of sku id and source. A null source is stored and matched as the empty string, so both
 * forms reach the same row.
 */
package com.mirito.ydatabase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mirito.ydatabase.entity.ShopCartCache;

import java.util.List;

/**
 * The app's local database (SQLite): the shop-cart cache, one row per cart item, keyed by the
 * cart row id and findable by product sku and source. The app calls {@link #init(Context)} at start.
 */
public class YDatabase {
    static final String DB_NAME = "ydatabase.db";
    static final String TABLE = "shop_cart_cache";
    /**
     * Replaced only by init; both init and getInstance hold the class lock while touching it.
     */
    private static YDatabase instance;

    private final Context appContext;
    private final SQLiteOpenHelper helper;

    private YDatabase(Context context) {
        appContext = context.getApplicationContext();
        helper = new SQLiteOpenHelper(appContext, DB_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Only shop_cart_id is unique, so several rows can share a sku and source. In that
                // case getShopCartCache returns one of them (LIMIT 1), while updateCount changes
                // or deletes them all. The '' default matches what source() writes for a null
                // source.
                db.execSQL("CREATE TABLE " + TABLE + " (shop_cart_id TEXT PRIMARY KEY, product_sku_id TEXT NOT NULL, "
                        + "source_info TEXT NOT NULL DEFAULT '', count INTEGER NOT NULL)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // version 1 is the only schema so far
            }
        };
    }

    /** Opens the database of this application (again, when the application is a new one). */
    public static synchronized void init(Context context) {
        // A different application context closes the old helper before it is replaced. A second
        // call with the same application does nothing.
        if (instance == null || instance.appContext != context.getApplicationContext()) {
            if (instance != null) {
                instance.helper.close();
            }
            instance = new YDatabase(context);
        }
    }

    public static synchronized YDatabase getInstance() {
        if (instance == null) {
            throw new IllegalStateException("YDatabase.init(context) has not been called");
        }
        return instance;
    }

    private static String source(String sourceInfo) {
        return sourceInfo == null ? "" : sourceInfo;
    }

    /** The cached cart row of this sku and source, null when the cart has none. */
    public ShopCartCache getShopCartCache(String productSkuId, String sourceInfo) {
        // The helper opens the database here on first use, creating the table through onCreate
        // when the file is new.
        Cursor c = helper.getReadableDatabase().query(TABLE, new String[]{"shop_cart_id", "product_sku_id", "source_info", "count"},
                "product_sku_id = ? AND source_info = ?", new String[]{productSkuId, source(sourceInfo)}, null, null, null, "1");
        try {
            // An empty cursor yields null. The finally block closes the cursor on both paths.
            if (!c.moveToFirst()) {
                return null;
            }
            return new ShopCartCache(c.getString(0), c.getString(1), c.getString(2), c.getInt(3));
        } finally {
            c.close();
        }
    }

    /** Writes a cart row (the cart calls this when a product is added or its row changes). */
    public void saveShopCartCache(ShopCartCache cache) {
        ContentValues values = new ContentValues();
        values.put("shop_cart_id", cache.shopCartId);
        values.put("product_sku_id", cache.productSkuId);
        values.put("source_info", source(cache.sourceInfo));
        values.put("count", cache.count);
        // CONFLICT_REPLACE removes any row with the same shop_cart_id and inserts this one, so
        // saving an existing cart row overwrites all of its columns.
        helper.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Removes the cart rows with these ids; returns how many were removed. */
    public int deleteShopCartCaches(List<String> shopCartIds) {
        int removed = 0;
        SQLiteDatabase db = helper.getWritableDatabase();
        // All deletes run in one transaction. If one throws, endTransaction runs without
        // setTransactionSuccessful and rolls back the earlier deletes. An empty list returns 0,
        // and ids not in the table add 0.
        db.beginTransaction();
        try {
            for (String id : shopCartIds) {
                removed += db.delete(TABLE, "shop_cart_id = ?", new String[]{id});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return removed;
    }

    /** Sets the count of the sku's row for this source; a count of 0 or less removes the row. */
    public void updateCount(String productSkuId, String sourceInfo, int count) {
        String[] args = {productSkuId, source(sourceInfo)};
        // When no row matches, either branch changes nothing; this method never inserts a row.
        if (count <= 0) {
            helper.getWritableDatabase().delete(TABLE, "product_sku_id = ? AND source_info = ?", args);
        } else {
            ContentValues values = new ContentValues();
            values.put("count", count);
            helper.getWritableDatabase().update(TABLE, values, "product_sku_id = ? AND source_info = ?", args);
        }
    }
}
