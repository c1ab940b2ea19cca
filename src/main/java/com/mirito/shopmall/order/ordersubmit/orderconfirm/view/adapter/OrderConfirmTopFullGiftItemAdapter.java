/*
 * Shows one row per OrderTagVO, all of one view type, each bound to its tag by an
 * OrderConfirmTopFullGiftItemHolder. setTags replaces the list that getItemCount and
 * bindItemViewHolder read.
 */
package com.mirito.shopmall.order.ordersubmit.orderconfirm.view.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.LayoutHelper;
import com.vellalix.common.rsbean.OrderTagVO;
import com.vellalix.productnew.adapter.BaseAdapter;
import com.vellalix.productnew.adapter.viewholder.BaseViewHolder;
import com.mirito.shopmall.order.ordersubmit.R;
import com.mirito.shopmall.order.ordersubmit.orderconfirm.view.interfact.OrderConfirmItemViewType;
import com.mirito.shopmall.order.ordersubmit.orderconfirm.view.viewholder.OrderConfirmTopFullGiftItemHolder;

import java.util.ArrayList;

public class OrderConfirmTopFullGiftItemAdapter extends BaseAdapter {
    /**
     * Never null. setTags refills this instance, so the caller's list object is not kept.
     */
    private ArrayList<OrderTagVO> tags;

    public OrderConfirmTopFullGiftItemAdapter(LayoutHelper layoutHelper) {
        super(layoutHelper);
        tags = new ArrayList<>();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((BaseViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    /**
     * Null clears every row. The RecyclerView is not notified here.
     */
    public void setTags(ArrayList<OrderTagVO> tags) {
        this.tags.clear();
        if (tags != null) {
            this.tags.addAll(tags);
        }
    }

    @NonNull
    public BaseViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new OrderConfirmTopFullGiftItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ordersubmit_orderconfirm_order_top_fullgift, parent, false));
    }

    public void bindItemViewHolder(@NonNull BaseViewHolder holder, int position) {
        // Position indexes tags directly because there is no header row.
        if (holder instanceof OrderConfirmTopFullGiftItemHolder) {
            ((OrderConfirmTopFullGiftItemHolder) holder).bindTag(tags.get(position));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // All rows share one type, so a single holder kind serves every tag.
        return OrderConfirmItemViewType.顶部满减满赠提示.type;
    }

    @Override
    public int getItemCount() {
        // Zero tags give zero rows.
        return tags.size();
    }
}
