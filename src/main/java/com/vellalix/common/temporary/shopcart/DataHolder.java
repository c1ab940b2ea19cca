/*
 * Keeps one process-wide instance whose two lists pass between pages. The setters store the given
 * list itself, not a copy, so later changes to that list show through the getters. A list stays
 * until it is replaced.
 */
package com.vellalix.common.temporary.shopcart;

import com.vellalix.common.rsbean.OrderConfirmProductVO;
import com.vellalix.common.rsbean.OrderItemVO;

import java.util.ArrayList;

/**
 * Hands data between pages in memory: the cart's products chosen for the confirm page (the cart
 * sets them before it opens the page with productfromshopcar=true) and the items the commodity
 * list page shows (set before navigating there).
 */
public class DataHolder {
    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final DataHolder INSTANCE = new DataHolder();

    private ArrayList<OrderConfirmProductVO> data;
    private ArrayList<OrderItemVO> orderData;

    public static DataHolder getInstance() {
        return INSTANCE;
    }

    /** The cart products for the confirm page; null when the cart set none. */
    public ArrayList<OrderConfirmProductVO> getData() {
        return data;
    }

    public void setData(ArrayList<OrderConfirmProductVO> data) {
        this.data = data;
    }

    public ArrayList<OrderItemVO> getOrderData() {
        return orderData;
    }

    public void setOrderData(ArrayList<OrderItemVO> orderData) {
        this.orderData = orderData;
    }
}
