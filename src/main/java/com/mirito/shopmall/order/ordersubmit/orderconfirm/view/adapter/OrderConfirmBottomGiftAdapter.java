/*
 * Shows each gift from a copied list as its own row, binding OrderConfirmBottomGiftHolder to the
 * gift at the same position.
 */
package com.mirito.shopmall.order.ordersubmit.orderconfirm.view.adapter;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.LayoutHelper;
import com.vellalix.productnew.adapter.BaseAdapter;
import com.vellalix.productnew.adapter.viewholder.BaseViewHolder;
import com.mirito.shopmall.order.ordersubmit.R;
import com.mirito.shopmall.order.ordersubmit.orderconfirm.view.bean.ItemGiftVO;
import com.mirito.shopmall.order.ordersubmit.orderconfirm.view.interfact.OrderConfirmItemViewType;
import com.mirito.shopmall.order.ordersubmit.orderconfirm.view.viewholder.OrderConfirmBottomGiftHolder;

import java.util.ArrayList;
import java.util.List;

public class OrderConfirmBottomGiftAdapter extends BaseAdapter {

    /**
     * Public and mutable. setGifts replaces the contents, not the list object, so a reference
     * taken earlier sees the new gifts.
     */
    public List<ItemGiftVO> gifts = new ArrayList<>();

    public OrderConfirmBottomGiftAdapter(LayoutHelper layoutHelper) {
        super(layoutHelper);

    }

    /**
     * Null clears the list. No redraw is triggered, so the caller must notify after setting the
     * gifts.
     */
    public void setGifts(List<ItemGiftVO> gifts) {
        this.gifts.clear();
        if (gifts != null) {
            this.gifts.addAll(gifts);
        }
    }


    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new OrderConfirmBottomGiftHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ordersubmit_orderconfirm_order_bottom_gift_desc, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        if (holder instanceof OrderConfirmBottomGiftHolder) {
            ((OrderConfirmBottomGiftHolder) holder).bind(gifts.get(position));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Positions outside the list get -1, and every position inside it gets the same gift type.
        // onCreateViewHolder ignores the type and always builds the gift holder.
        if (position < 0 || position >= gifts.size()) {
            return -1;
        }
        return OrderConfirmItemViewType.底部赠送红包酒币.type;
    }
}
