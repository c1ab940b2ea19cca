/*
 * Shows the order's full-gift tags in a nested vertical list inside the confirmation page. The
 * constructor builds the layout manager and an OrderConfirmTopFullGiftItemAdapter for the inner
 * RecyclerView. bindTags hides the list when there are no tags; otherwise it hands the list to the
 * adapter and refreshes it.
 */
package com.mirito.shopmall.order.ordersubmit.orderconfirm.view.viewholder;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.android.vlayout.LayoutHelper;
import com.vellalix.common.rsbean.OrderTagVO;
import com.vellalix.common.tools.FullLinearLayout;
import com.vellalix.productnew.adapter.viewholder.BaseViewHolder;
import com.mirito.shopmall.order.ordersubmit.R;
import com.mirito.shopmall.order.ordersubmit.orderconfirm.view.adapter.OrderConfirmTopFullGiftItemAdapter;

import java.util.ArrayList;

public class OrderConfirmTopFullGiftHolder extends BaseViewHolder {
    private FullLinearLayout linearLayout;
    private RecyclerView giftRecyclerView;
    private OrderConfirmTopFullGiftItemAdapter giftAdapter;

    public OrderConfirmTopFullGiftHolder(View view, LayoutHelper layoutHelper) {
        super(view);
        // The manager is built with HORIZONTAL, and the next line switches it to vertical, so the
        // tags stack top to bottom.
        linearLayout = new FullLinearLayout(view.getContext(), LinearLayoutManager.HORIZONTAL);
        linearLayout.setOrientation(LinearLayoutManager.VERTICAL);

        giftRecyclerView = view.findViewById(R.id.recyclerview_orderGiftTags);
        giftRecyclerView.setLayoutManager(linearLayout);
        giftAdapter = new OrderConfirmTopFullGiftItemAdapter(layoutHelper);
        giftRecyclerView.setAdapter(giftAdapter);
    }

    public void bindTags(ArrayList<OrderTagVO> tagList) {
        // A null or empty list hides the list and leaves the adapter's previous tags in place.
        if (tagList == null || tagList.size() == 0){
            giftRecyclerView.setVisibility(View.GONE);
        } else {
            giftRecyclerView.setVisibility(View.VISIBLE);
            giftAdapter.setTags(tagList);
            giftAdapter.notifyDataSetChanged();
        }
    }

}
