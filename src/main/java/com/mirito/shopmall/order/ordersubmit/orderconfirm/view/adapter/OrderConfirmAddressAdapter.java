/*
 * Supplies the single order-confirm row that shows the shipping address, as one section of a
 * layout built from LayoutHelper-based adapters. The setters only store the address and the click
 * listener. Both reach OrderConfirmAddressHolder when the row is bound, so a setter's change
 * appears only after the caller triggers a rebind.
 */
package com.mirito.shopmall.order.ordersubmit.orderconfirm.view.adapter;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.LayoutHelper;
import com.vellalix.common.rsbean.UserAddressVO;
import com.vellalix.productnew.adapter.BaseAdapter;
import com.vellalix.productnew.adapter.viewholder.BaseViewHolder;
import com.mirito.shopmall.order.ordersubmit.R;
import com.mirito.shopmall.order.ordersubmit.orderconfirm.view.interfact.AddressAdapterClickListener;
import com.mirito.shopmall.order.ordersubmit.orderconfirm.view.interfact.OrderConfirmItemViewType;
import com.mirito.shopmall.order.ordersubmit.orderconfirm.view.viewholder.OrderConfirmAddressHolder;

public class OrderConfirmAddressAdapter extends BaseAdapter {
    private UserAddressVO address;
    private AddressAdapterClickListener clickListener;

    public OrderConfirmAddressAdapter(LayoutHelper layoutHelper) {
        super(layoutHelper);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new OrderConfirmAddressHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ordersubmit_layout_orderconfirm_address_new, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        if (holder instanceof OrderConfirmAddressHolder) {
            ((OrderConfirmAddressHolder) holder).bind(address, clickListener);
        }
    }

    /**
     * Null is stored as it is and passed on to the holder. No redraw is triggered here.
     */
    public void setAddress(UserAddressVO address) {
        this.address = address;
    }

    public void setClickListener(AddressAdapterClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Always returns the same view type, matching the one row that getItemCount reports.
        return OrderConfirmItemViewType.收货地址.type;
    }

    @Override
    public int getItemCount() {
        return 1;
    }
}
