/*
 * Groups the checkout screen's view helpers so the activity reaches them through one object. The
 * constructor builds the adapter listener, bottom bar and list layout from the activity; the
 * layout tools exist from field initialisation. bindData is the single point where presenter
 * output reaches the screen. It passes the list adapters to the recycler helper and the summary
 * values to the bottom bar.
 */
package com.mirito.shopmall.order.ordersubmit.orderconfirm.view;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.mirito.shopmall.order.ordersubmit.model.OrderConfirmDisplayVO;
import com.mirito.shopmall.order.ordersubmit.model.OrderConfirmShowVo;
import com.mirito.shopmall.order.ordersubmit.orderconfirm.view.tools.OrderConfirmLayoutTools;
import com.mirito.shopmall.order.ordersubmit.orderconfirm.view.ui.LayoutOrderConfirmBottom;
import com.mirito.shopmall.order.ordersubmit.orderconfirm.view.ui.LayoutOrderConfirmRecycler;

import java.util.List;

/**
 * Function:结算页布局
 */
public class OrderConfirmActivityLayout {

    /**
     * Built at field initialisation, so it needs no activity and exists even before the
     * constructor body runs.
     */
    private OrderConfirmLayoutTools layoutTools = new OrderConfirmLayoutTools();
    private OrderConfirmAdapterListener adapterListener;
    private LayoutOrderConfirmBottom bottomLayout;
    private LayoutOrderConfirmRecycler recyclerLayout;//RecyclerView布局

    /**
     * Called from the activity's initDatas, so each checkout screen gets its own listener, bottom
     * bar and recycler helpers bound to that activity.
     */
    public OrderConfirmActivityLayout(OrderConfirmActivityNew activity) {
        adapterListener = new OrderConfirmAdapterListener(activity);
        bottomLayout = new LayoutOrderConfirmBottom(activity);
        recyclerLayout = new LayoutOrderConfirmRecycler(activity);
    }

    //=====绑定数据
    public void bindData(List<DelegateAdapter.Adapter> adapters, List<OrderConfirmDisplayVO> displayVOs,
            boolean isShowBalingTip, boolean isShowNewPay, OrderConfirmShowVo showVo) {
        // The two calls do not depend on each other: the recycler shows the list sections while
        // the bottom bar gets the totals and the payment-related flags.
        recyclerLayout.setAdapters(adapters);
        bottomLayout.bind(displayVOs, isShowBalingTip, isShowNewPay, showVo);
    }

    public OrderConfirmLayoutTools getLayoutTools() {
        return layoutTools;
    }

    public LayoutOrderConfirmRecycler getRecyclerLayout() {
        return recyclerLayout;
    }

    public OrderConfirmAdapterListener getAdapterListener() {
        return adapterListener;
    }

    public LayoutOrderConfirmBottom getBottomLayout() {
        return bottomLayout;
    }
}
