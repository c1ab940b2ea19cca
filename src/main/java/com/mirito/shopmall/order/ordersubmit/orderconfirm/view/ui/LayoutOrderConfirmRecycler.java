/*
 * Sets up the order confirmation list on a vlayout VirtualLayoutManager with a DelegateAdapter. A
 * recycled view pool caps how many views of each item type are kept. An OrderConfirmAdapterTools
 * receives the same adapter list as the DelegateAdapter on each setAdapters call, so other code
 * can query the current adapters through getAdapterTools.
 */
package com.mirito.shopmall.order.ordersubmit.orderconfirm.view.ui;

import android.app.Activity;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.extend.InnerRecycledViewPool;
import com.mirito.shopmall.order.ordersubmit.R;
import com.mirito.shopmall.order.ordersubmit.orderconfirm.view.interfact.OrderConfirmItemViewType;
import com.mirito.shopmall.order.ordersubmit.orderconfirm.view.tools.OrderConfirmAdapterTools;

import java.util.List;

/**
 * 说明：订单确认页面，列表布局
 */

public class LayoutOrderConfirmRecycler {

    private RecyclerView recyclerView;
    private InnerRecycledViewPool recycledViewPool;
    private DelegateAdapter delegateAdapter;

    private OrderConfirmAdapterTools adapterTools;

    public LayoutOrderConfirmRecycler(Activity activity) {
        recyclerView = activity.findViewById(R.id.recyclerview_orderconfirm);

        // One pool holds every item type. Most types appear once per page and keep a single
        // recycled view.
        recycledViewPool = new InnerRecycledViewPool();

        recycledViewPool.setMaxRecycledViews(OrderConfirmItemViewType.收货地址.type, 1);
        recycledViewPool.setMaxRecycledViews(OrderConfirmItemViewType.订单类型.type, 1);
        recycledViewPool.setMaxRecycledViews(OrderConfirmItemViewType.顶部满减满赠提示.type, 1);
        recycledViewPool.setMaxRecycledViews(OrderConfirmItemViewType.商品列表_一个.type, 1);
        recycledViewPool.setMaxRecycledViews(OrderConfirmItemViewType.商品列表_多个.type, 1);
        recycledViewPool.setMaxRecycledViews(OrderConfirmItemViewType.赠品列表_标题.type, 1);
        recycledViewPool.setMaxRecycledViews(OrderConfirmItemViewType.赠品列表_文字赠品.type, 1);
        recycledViewPool.setMaxRecycledViews(OrderConfirmItemViewType.赠品列表_一个.type, 1);
        recycledViewPool.setMaxRecycledViews(OrderConfirmItemViewType.赠品列表_多个.type, 1);
        // Each element in a multi-gift list uses this type, so three spare views are kept for it
        // instead of one.
        recycledViewPool.setMaxRecycledViews(OrderConfirmItemViewType.赠品列表_多个_item.type, 3);
        recycledViewPool.setMaxRecycledViews(OrderConfirmItemViewType.配送方式_标题.type, 1);
        recycledViewPool.setMaxRecycledViews(OrderConfirmItemViewType.配送方式_item.type, 1);
        recycledViewPool.setMaxRecycledViews(OrderConfirmItemViewType.配送方式_自提地址.type, 1);
        recycledViewPool.setMaxRecycledViews(OrderConfirmItemViewType.支付方式_标题.type, 1);
        recycledViewPool.setMaxRecycledViews(OrderConfirmItemViewType.支付方式_item_银行卡类型.type, 1);
        recycledViewPool.setMaxRecycledViews(OrderConfirmItemViewType.支付方式_item_支付项.type, 1);
        recycledViewPool.setMaxRecycledViews(OrderConfirmItemViewType.支付方式_item_新卡类型.type, 1);
        recycledViewPool.setMaxRecycledViews(OrderConfirmItemViewType.使用优惠券.type, 1);
        recycledViewPool.setMaxRecycledViews(OrderConfirmItemViewType.使用红包.type, 1);
        recycledViewPool.setMaxRecycledViews(OrderConfirmItemViewType.使用优惠码.type, 1);
        recycledViewPool.setMaxRecycledViews(OrderConfirmItemViewType.卖家留言.type, 1);
        recycledViewPool.setMaxRecycledViews(OrderConfirmItemViewType.总金额及优惠.type, 1);
        recycledViewPool.setMaxRecycledViews(OrderConfirmItemViewType.底部赠送红包酒币.type, 1);

        recyclerView.setRecycledViewPool(recycledViewPool);

        VirtualLayoutManager layoutManager = new VirtualLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        // Passing true tells the DelegateAdapter that sub-adapters share consistent item view
        // types. This keeps the type numbers the same ones the pool caps above are keyed on.
        delegateAdapter = new DelegateAdapter(layoutManager, true);
        recyclerView.setAdapter(delegateAdapter);
        adapterTools = new OrderConfirmAdapterTools();
    }

    /**
     * Replaces all sub-adapters and forces a full refresh. The same list goes to adapterTools so
     * lookups such as the selected pay type see the current adapters.
     */
    public void setAdapters(List<DelegateAdapter.Adapter> adapters){
        delegateAdapter.setAdapters(adapters);
        delegateAdapter.notifyDataSetChanged();
        adapterTools.setAdapters(adapters);
    }


    public InnerRecycledViewPool getRecycledViewPool(){
        return recycledViewPool;
    }


    public OrderConfirmAdapterTools getAdapterTools() {
        return adapterTools;
    }

    public DelegateAdapter getDelegateAdapter() {
        return delegateAdapter;
    }

    /**
     * Scrolls back to the first item after a 1000 ms delay on a Handler bound to the calling
     * thread's Looper, so it must be called from a thread that has one. The cast holds because
     * VirtualLayoutManager extends LinearLayoutManager, and an offset of 0 puts the first item's
     * top at the top of the list.
     */
    public void scrollToTop() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                linearLayoutManager.scrollToPositionWithOffset(0, 0);
            }
        }, 1000);
    }
}
