/*
 * Sets up the order-complete screen that needs no result query: a two-column grid of recommended
 * products inside a load-more layout, backed by an adapter that receives a result object and a
 * product list. The activity calls setListener, then setResultAndSkus with the first data and
 * appendSkus for each later page. Load-more starts from the swipe gesture or from the scroll
 * listener near the bottom. The listener is given only to the swipe layout and the scroll
 * listener, not to the adapter.
 */
package com.mirito.shopmall.order.ordersubmit.viewmodel;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.vellalix.common.rsbean.ProductSkuVO;
import com.vellalix.productnew.adapter.viewholder.RecommndItemDecoration;
import com.mirito.shopmall.order.ordersubmit.R;
import com.mirito.shopmall.order.ordersubmit.activity.OrderCompleteNoNeedQueryActivity;
import com.mirito.shopmall.order.ordersubmit.adapters.OrderCompleteNoNeedQueryAdapter;
import com.mirito.shopmall.order.ordersubmit.dataholder.OrderCompleteResultVo;
import com.mirito.shopmall.order.ordersubmit.listener.OnRecyclerViewScrollListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 下单成功无需查询页面View层
 */

public class OrderCompleteNoNeedQueryView {
    private OrderCompleteNoNeedQueryActivity activity;
    public SwipeToLoadLayout swipeLayout;
    private RecyclerView recyclerView;
    private OrderCompleteNoNeedQueryAdapter adapter;
    private OnOrderCompleteNoNeedQueryViewListener listener;
    private OrderCompleteResultVo resultVo;
    private List<ProductSkuVO> skuList = new ArrayList<>();

    /**
     * The activity implements this; the scroll listener below calls onLoadMore.
     */
    public interface OnOrderCompleteNoNeedQueryViewListener {
        void onLoadMore();
        void finishOrReturnToCart();
    }

    public OrderCompleteNoNeedQueryView(OrderCompleteNoNeedQueryActivity act) {
        this.activity = act;
        swipeLayout = act.findViewById(R.id.swipeToLoadLayout);
        swipeLayout.setRefreshEnabled(true);
        swipeLayout.setLoadMoreEnabled(true);
        recyclerView = act.findViewById(R.id.swipe_target);
        GridLayoutManager layoutManager = new GridLayoutManager(act, 2);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new RecommndItemDecoration(layoutManager,act));
        // resultVo is null at this point and arrives later through setResultAndSkus.
        // scrollListener, declared below, is already set because field initializers run before
        // this body.
        adapter = new OrderCompleteNoNeedQueryAdapter(act, resultVo, skuList);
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

    /**
     * For pageNo 1 the list is emptied first, so reloading page 1 shows only the new items; pages
     * 2 and up add to the end.
     */
    public void appendSkus(int pageNo, ArrayList<ProductSkuVO> skuVOs) {
        if (pageNo == 1) {
            skuList.clear();
        }
        skuList.addAll(skuVOs);
        adapter.notifyDataSetChanged();
    }

    /**
     * Only the swipe layout is given the activity here. The scroll listener reads the field, so
     * near-bottom scrolls do nothing before this call.
     */
    public void setListener(OrderCompleteNoNeedQueryActivity listener) {
        this.listener = listener;
        swipeLayout.setOnLoadMoreListener(listener);
    }


    public void setScrollEnabled(boolean isEnabled) {
        if (scrollListener != null) {
            scrollListener.resetLoading(isEnabled);
        }
    }

    private OnRecyclerViewScrollListener scrollListener = new OnRecyclerViewScrollListener() {
        @Override
        public void onNearBottom() {
            if (listener != null) {
                listener.onLoadMore();
            }
        }
    };

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public OrderCompleteNoNeedQueryAdapter getAdapter() {
        return adapter;
    }
}
