/*
 * Supplies one row, built with OrderConfirmRemarkHolder, that displays a DeliveryMode holding the
 * mode items, the warehouse choice and a group number. Each accepted setDeliveryMode call tells
 * the DeliveryMode's listener which warehouse to use, so the report happens when data is set, not
 * on each bind. getGroupNo reads the group number back.
 */
package com.mirito.shopmall.order.ordersubmit.orderconfirm.view.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.LayoutHelper;
import com.vellalix.productnew.adapter.BaseAdapter;
import com.vellalix.productnew.adapter.viewholder.BaseViewHolder;
import com.mirito.shopmall.order.ordersubmit.R;
import com.mirito.shopmall.order.ordersubmit.model.DeliveryModeItem;
import com.mirito.shopmall.order.ordersubmit.orderconfirm.view.bean.DeliveryMode;
import com.mirito.shopmall.order.ordersubmit.orderconfirm.view.interfact.OrderConfirmItemViewType;
import com.mirito.shopmall.order.ordersubmit.orderconfirm.view.viewholder.OrderConfirmRemarkHolder;

import java.util.List;

public class OrderConfirmDeliveryModeAdapter extends BaseAdapter {

    private DeliveryMode deliveryMode;
    private Context context;

    public OrderConfirmDeliveryModeAdapter(LayoutHelper layoutHelper, Context context) {
        super(layoutHelper);
        this.context = context;
        // Starts with an empty DeliveryMode, so bind and getGroupNo have an object to use before
        // any setDeliveryMode call.
        deliveryMode = new DeliveryMode();
    }

    public String getGroupNo() {
        return deliveryMode == null ? "" : deliveryMode.getGroupNo();
    }

    public void setDeliveryMode(DeliveryMode deliveryMode) {
        // A null argument is ignored, and the previous DeliveryMode is kept.
        if (deliveryMode == null) {
            return;
        }
        this.deliveryMode = deliveryMode;
        List<DeliveryModeItem> modes = deliveryMode.getModeItemList();
        // notify with the chosen warehouse, falling back to the default one
        if (modes != null && modes.size() > 0 && deliveryMode.getListener() != null) {
            // Reached only when there is at least one mode item and a listener. The value from
            // getOrderDisplayPostion is passed through unchanged as the second argument.
            deliveryMode.getListener().onWarehouseSelected(((deliveryMode.getWarehouseVO()) == null) ?
                            (deliveryMode.getDefaultWarehouseVO()) : deliveryMode.getWarehouseVO(),
                    deliveryMode.getOrderDisplayPostion());
        }
    }


    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new OrderConfirmRemarkHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ordersubmit_orderconfirm_order_remark, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        if (holder instanceof OrderConfirmRemarkHolder) {
            ((OrderConfirmRemarkHolder) holder).bind(deliveryMode);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Constant type for the single row that getItemCount reports.
        return OrderConfirmItemViewType.卖家留言.type;
    }

    @Override
    public int getItemCount() {
        return 1;
    }
}
