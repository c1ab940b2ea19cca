/*
 * Shows the order's discount lines inside an order-complete list row, using a nested vertical
 * RecyclerView whose adapter is built over this holder's discounts list.
 */
package com.mirito.shopmall.order.ordersubmit.viewmodel.viewholder;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mirito.shopmall.order.ordersubmit.R;
import com.mirito.shopmall.order.ordersubmit.adapters.OrderCompleteDiscountAdapter;
import com.mirito.shopmall.order.ordersubmit.dataholder.OrderCompleteResultVo;
import com.mirito.shopmall.order.ordersubmit.model.OrderCompleteDiscount;

import java.util.ArrayList;
import java.util.List;

/**
 * 下单成功-优惠信息ViewHolder
 */
public class OrderCompleteDiscountViewHolder extends RecyclerView.ViewHolder {
    private Context context;

    private OrderCompleteDiscountAdapter discountAdapter;
    private RecyclerView discountRecycler;
    private View container;// 优惠item容器
    /**
     * Created once in the constructor and handed to the adapter; after that it is only cleared and
     * refilled in bind.
     */
    private List<OrderCompleteDiscount> discounts;


    public OrderCompleteDiscountViewHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        discounts = new ArrayList<>();

        container = itemView.findViewById(R.id.layout_orderconfirm_discount);
        discountRecycler = itemView.findViewById(R.id.recycler_view_discontent);
        discountAdapter = new OrderCompleteDiscountAdapter(context, discounts);
        discountRecycler.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
        discountRecycler.setAdapter(discountAdapter);
    }

    public void bind(OrderCompleteResultVo data) {
        // A zero or negative reduction hides the whole discount area and leaves the list
        // unchanged. For example, reduceAmount 0 hides it even if discountAmounts has entries.
        // data must be non-null.
        if (data.reduceAmount <= 0) {
            container.setVisibility(View.GONE);
        } else {
            container.setVisibility(View.VISIBLE);
            // 下单优惠信息
            discounts.clear();
            // A null discountAmounts with a positive reduction shows the area with an empty list.
            if (data.discountAmounts != null) {
                discounts.addAll(data.discountAmounts);

            }
            discountAdapter.notifyDataSetChanged();
        }

    }
}
