/*
 * Runs the order-complete screen that has to query the result. It sets up a two-column grid of
 * recommended products inside a pull and load-more layout, and feeds its adapter a result object
 * plus a product list. The activity calls setListener to wire load-more and button callbacks, then
 * setResult or setResultAndSkus for the first data and appendSkus for each later page. Loading
 * more can start from the swipe layout's load-more gesture or from the scroll listener near the
 * bottom.
 */
package com.mirito.shopmall.order.ordersubmit.viewmodel;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.vellalix.common.rsbean.ProductSkuVO;
import com.vellalix.productnew.adapter.viewholder.RecommndItemDecoration;
import com.mirito.shopmall.order.ordersubmit.R;
import com.mirito.shopmall.order.ordersubmit.activity.OrderCompleteNeedQueryActivity;
import com.mirito.shopmall.order.ordersubmit.adapters.OrderCompleteNeedQueryAdapter;
import com.mirito.shopmall.order.ordersubmit.dataholder.OrderCompleteResultVo;
import com.mirito.shopmall.order.ordersubmit.listener.OnRecyclerViewScrollListener;
import com.mirito.shopmall.order.ordersubmit.viewmodel.viewholder.OrderCompleteNeedQueryResultViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 下单成功需要查询页面View层
 */

public class OrderCompleteNeedQueryView {

    private OnOrderCompleteNeedQueryViewListener listener;
    public SwipeToLoadLayout swipeLayout;
    private OrderCompleteNeedQueryActivity activity;
    private RecyclerView recyclerView;
    private OrderCompleteNeedQueryAdapter adapter;
    private OrderCompleteResultVo resultVo;
    /**
     * Created once and handed to the adapter. Later updates clear and refill this same object and
     * never reassign the field.
     */
    private List<ProductSkuVO> skuList = new ArrayList<>();

    public interface OnOrderCompleteNeedQueryViewListener
            extends OrderCompleteNeedQueryResultViewHolder.OrderCompleteButtonListener {
        void onLoadMore();
    }

    public OrderCompleteNeedQueryView(OrderCompleteNeedQueryActivity act) {
        this.activity = act;
        swipeLayout = act.findViewById(R.id.swipeToLoadLayout);
        swipeLayout.setRefreshEnabled(true);
        swipeLayout.setLoadMoreEnabled(true);
        recyclerView = act.findViewById(R.id.swipe_target);
        GridLayoutManager layoutManager = new GridLayoutManager(act, 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new RecommndItemDecoration(layoutManager,act));
        // resultVo is still null here; the result reaches the adapter later through setResultVo.
        adapter = new OrderCompleteNeedQueryAdapter(act, resultVo, skuList);
        // scrollListener is already set here even though it is declared further down, because
        // field initializers run before the constructor body.
        recyclerView.addOnScrollListener(scrollListener);
        recyclerView.setAdapter(adapter);
    }


    // 设置數據源
    public void setResultAndSkus(OrderCompleteResultVo vo, List<ProductSkuVO> list) {
        resultVo = vo;
        adapter.setResultVo(resultVo);
        skuList.clear();
        skuList.addAll(list);
        adapter.notifyDataSetChanged();
    }

    // 设置數據源
    public void setResult(OrderCompleteResultVo vo) {
        resultVo = vo;
        adapter.setResultVo(resultVo);
        adapter.notifyDataSetChanged();
    }

    /**
     * Page 1 replaces the list and any other page number appends to it. For example, 10 items on
     * page 1 and then 10 on page 2 leave 20.
     */
    public void appendSkus(int pageNo, ArrayList<ProductSkuVO> skuVOs) {
        if (pageNo == 1) {
            skuList.clear();
        }
        skuList.addAll(skuVOs);
        adapter.notifyDataSetChanged();
    }

    /**
     * Takes the activity itself, so the activity must implement both this view's listener
     * interface and the swipe layout's load-more listener. Until this is called, near-bottom
     * scrolls do nothing because listener is null.
     */
    public void setListener(OrderCompleteNeedQueryActivity listener) {
        this.listener = listener;
        adapter.setListener(listener);
        swipeLayout.setOnLoadMoreListener(listener);
    }

    private OnRecyclerViewScrollListener scrollListener = new OnRecyclerViewScrollListener() {
        @Override
        public void onNearBottom() {
            if (listener != null)
                listener.onLoadMore();
        }
    };

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public OrderCompleteNeedQueryAdapter getAdapter() {

        return adapter;
    }

    public void setScrollEnabled(boolean isEnabled) {
        if (scrollListener != null) {
            scrollListener.resetLoading(isEnabled);
        }
    }
}
