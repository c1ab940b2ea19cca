/*
 * Shows each OrderProductItemGroupVO as one row, in either a single-product or a multi-product
 * layout. getItemViewType picks the layout from the size of the group's productItems, and
 * createItemViewHolder inflates the matching holder. bindItemViewHolder fills it from the group's
 * orderConfirmProductVOs plus groupName and groupId. setGroups replaces the list these methods
 * index.
 */
package com.mirito.shopmall.order.ordersubmit.orderconfirm.view.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.LayoutHelper;
import com.vellalix.common.rsbean.OrderProductItemGroupVO;
import com.vellalix.productnew.adapter.BaseAdapter;
import com.vellalix.productnew.adapter.viewholder.BaseViewHolder;
import com.mirito.shopmall.order.ordersubmit.R;
import com.mirito.shopmall.order.ordersubmit.orderconfirm.view.bean.OrderSingleProduct;
import com.mirito.shopmall.order.ordersubmit.orderconfirm.view.interfact.OrderConfirmItemViewType;
import com.mirito.shopmall.order.ordersubmit.orderconfirm.view.viewholder.OrderConfirmMultiProductHolder;
import com.mirito.shopmall.order.ordersubmit.orderconfirm.view.viewholder.OrderConfirmSingleProductHolder;

import java.util.ArrayList;
import java.util.List;

public class OrderConfirmProductGroupAdapter extends BaseAdapter {
    /**
     * Owned by the adapter and refilled in place, so it is never null.
     */
    private List<OrderProductItemGroupVO> groups;

    public OrderConfirmProductGroupAdapter(LayoutHelper layoutHelper) {
        super(layoutHelper);
        groups = new ArrayList<>();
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
     * The list is cleared before copying, so null gives zero rows. The RecyclerView is not
     * notified here.
     */
    public void setGroups(List<OrderProductItemGroupVO> groups) {
        this.groups.clear();
        if (groups != null) {
            this.groups.addAll(groups);
        }
    }

    @NonNull
    public BaseViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every other type gets the single-product layout, including the 0 that getItemViewType
        // returns for unusable positions.
        if (viewType == OrderConfirmItemViewType.商品列表_多个.type) {
            return new OrderConfirmMultiProductHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ordersubmit_orderconfirm_order_products_mult, parent, false));
        } else {
            return new OrderConfirmSingleProductHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ordersubmit_orderconfirm_order_products_single, parent, false));
        }
    }

    public void bindItemViewHolder(@NonNull BaseViewHolder holder, int position) {
        // A null group, or one whose orderConfirmProductVOs is missing or empty, leaves the holder
        // unbound.
        OrderProductItemGroupVO groupVO = groups.get(position);
        if (groupVO == null || groupVO.orderConfirmProductVOs == null || groupVO.orderConfirmProductVOs.size() <= 0) {
            return;
        }
        // The single layout shows only the first element.
        if (holder instanceof OrderConfirmSingleProductHolder) {
            ((OrderConfirmSingleProductHolder) holder).bindProduct(new OrderSingleProduct(groupVO.orderConfirmProductVOs.get(0), groupVO.groupName));
        } else if (holder instanceof OrderConfirmMultiProductHolder) {
            ((OrderConfirmMultiProductHolder) holder).bind(groupVO.orderConfirmProductVOs, groupVO.groupName, groupVO.groupId);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Out-of-range positions and groups without productItems fall back to type 0.
        if (position < 0 || position >= groups.size() || groups.get(position).productItems == null)
            return 0;
        // Exactly one product selects the single layout. Sizes 0, 2 or 5 all select 商品列表_多个.
        if (groups.get(position).productItems.size() == 1) {
            return OrderConfirmItemViewType.商品列表_一个.type;
        }
        return OrderConfirmItemViewType.商品列表_多个.type;
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }
}
