/*
 * Shows exactly one order type row. It inflates an OrderConfirmOrderTypeHolder and binds it to the
 * OrderTypeBean last passed to setOrderType.
 */
package com.mirito.shopmall.order.ordersubmit.orderconfirm.view.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.LayoutHelper;
import com.vellalix.productnew.adapter.BaseAdapter;
import com.vellalix.productnew.adapter.viewholder.BaseViewHolder;
import com.mirito.shopmall.order.ordersubmit.R;
import com.mirito.shopmall.order.ordersubmit.orderconfirm.view.bean.OrderTypeBean;
import com.mirito.shopmall.order.ordersubmit.orderconfirm.view.interfact.OrderConfirmItemViewType;
import com.mirito.shopmall.order.ordersubmit.orderconfirm.view.viewholder.OrderConfirmOrderTypeHolder;

public class OrderConfirmOrderTypeAdapter extends BaseAdapter {

    /**
     * Null until setOrderType is called, and the holder then receives null when bound.
     */
    private OrderTypeBean orderType;

    public OrderConfirmOrderTypeAdapter(LayoutHelper layoutHelper) {
        super(layoutHelper);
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

    @NonNull
    public BaseViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new OrderConfirmOrderTypeHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ordersubmit_orderconfirm_order_type, parent, false));
    }

    /**
     * Position is ignored because the only row shows the one stored bean.
     */
    public void bindItemViewHolder(@NonNull BaseViewHolder holder, int position) {
        if (holder instanceof OrderConfirmOrderTypeHolder) {
            ((OrderConfirmOrderTypeHolder) holder).bind(orderType);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return OrderConfirmItemViewType.订单类型.type;
    }

    @Override
    public int getItemCount() {
        // Fixed at one, so the row exists even before any order type is set.
        return 1;
    }

    /**
     * Only stores the bean, which the row shows when it is next bound. This method does not notify
     * the RecyclerView.
     */
    public void setOrderType(OrderTypeBean orderType) {
        this.orderType = orderType;
    }
}
