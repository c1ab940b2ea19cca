package com.mirito.shopmall.order.ordersubmit.utils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 内存存储器，以弱引用保存跨页面共享的数据
 */
public class DataHolder {

    /**
     * volatile is needed so double-checked locking never hands out a partly constructed instance.
     */
    private static volatile DataHolder instance;
    /**
     * Only the instance creation is synchronized, so the map itself has no locking.
     */
    private Map<String, WeakReference<Object>> store = new HashMap<>();
    // The coupon picker's result has no other holder until the confirm page reads it.
    private Object pendingResultData;

    public static DataHolder getInstance() {
        if (instance == null) {
            synchronized (DataHolder.class) {
                if (instance == null) {
                    instance = new DataHolder();
                }
            }
        }
        return instance;
    }

    /**
     * 以弱引用存储一个对象，避免内存泄露
     */
    public void put(String key, Object value) {
        // Only a weak reference is kept, so get returns null once nothing else holds the value;
        // params_for_result_data alone is held strongly as well.
        if ("params_for_result_data".equals(key)) pendingResultData = value;
        store.put(key, new WeakReference<Object>(value));
    }

    public Object get(String key) {
        WeakReference<Object> weakRef = store.get(key);
        return weakRef == null ? null : weakRef.get();
    }

    /**
     * clear订单提交页
     */
    public void clearPendingParams() {
        // Storing null has the same effect on get as removing the key.
        store.put("params_order_pre_data", null);
        store.put("params_for_result_data", null);
        pendingResultData = null;
    }

    /**
     * 清除所有
     */
    public void clearAll() {
        store.clear();
    }
}
