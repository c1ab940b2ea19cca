/*
 * Plain RecyclerView holder that only keeps the item view; the recommended-product cart holder
 * extends it.
 */
package com.mirito.shopmall.order.ordersubmit.viewmodel.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 类描述：购物车传统系统View
 */
public class ItemShopCart extends RecyclerView.ViewHolder {

    public ItemShopCart(View itemView) {
        super(itemView);
    }
}
