/*
 * Fills the order-success screen for orders that still need checking: one result row, then a text
 * row, then one row per recommended product. getItemViewType derives each row's type from its
 * position alone, and both onBindViewHolder and getExposure subtract the two leading rows to find
 * a product index. When attached to a GridLayoutManager, the adapter makes the result and text
 * rows span two columns and each product take one. The result row's button listener and result
 * data are held in fields, so they must be set before that row is bound.
 */
package com.mirito.shopmall.order.ordersubmit.adapters;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.vellalix.common.rsbean.ProductSkuVO;
import com.vellalix.common.tools.exposure.Exposure;
import com.mirito.shopmall.order.ordersubmit.R;
import com.mirito.shopmall.order.ordersubmit.activity.OrderCompleteNeedQueryActivity;
import com.mirito.shopmall.order.ordersubmit.dataholder.OrderCompleteResultVo;
import com.mirito.shopmall.order.ordersubmit.viewmodel.OrderCompleteNeedQueryView;
import com.mirito.shopmall.order.ordersubmit.viewmodel.viewholder.ItemRecommendProductsView;
import com.mirito.shopmall.order.ordersubmit.viewmodel.viewholder.ItemShopCarRecommendProducts;
import com.mirito.shopmall.order.ordersubmit.viewmodel.viewholder.OrderCompleteNeedQueryResultViewHolder;

import java.util.List;

/**
 * 订单成功需要核对的提示页面适配器
 *
 */

public class OrderCompleteNeedQueryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Row types are fixed by position: 0 is the result, 1 is the text row, and every later
     * position is a product.
     */
    private final static int TYPE_RESULT = 0;
    private final static int TYPE_TEXT = 1;
    private final static int TYPE_PRODUCT = 2;

    private OrderCompleteNeedQueryActivity activity;
    private OrderCompleteResultVo resultVo;

    /**
     * The caller's list is read directly; a change in its size changes the row count.
     */
    private List<ProductSkuVO> products;

    private LayoutInflater inflater;

    /**
     * Passed to the result row on every bind; it stays null until setListener is called.
     */
    private OrderCompleteNeedQueryView.OnOrderCompleteNeedQueryViewListener listener;

    public OrderCompleteNeedQueryAdapter(OrderCompleteNeedQueryActivity activity, OrderCompleteResultVo resultVo,
            List<ProductSkuVO> products) {
        this.activity = activity;
        this.resultVo = resultVo;
        this.products = products;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_RESULT) {
            View itemView = inflater.inflate(R.layout.ordersubmit_item_order_complete_need_query_result, parent, false);
            holder = new OrderCompleteNeedQueryResultViewHolder(itemView) {};
        } else if (viewType == TYPE_TEXT) {
            // The text row is a static layout with nothing to bind, so a bare anonymous holder is
            // enough.
            holder = new RecyclerView.ViewHolder(inflater.inflate(com.alvovo.vellalix.R.layout.item_shopcart_recommend_text, parent, false)) {};
        } else {
            View itemView = inflater.inflate(com.alvovo.vellalix.R.layout.item_shopcart_recommend_products, parent, false);
            holder = new ItemShopCarRecommendProducts(itemView) {};
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed from the position rather than read from the holder; this stays
        // consistent because the mapping depends only on the position.
        int type = getItemViewType(position);
        if (type == TYPE_RESULT) {
            OrderCompleteNeedQueryResultViewHolder viewHolder = (OrderCompleteNeedQueryResultViewHolder) holder;
            // The listener is set before the result is bound, so a listener set later still
            // reaches the row on its next bind.
            viewHolder.setButtonListener(listener);
            viewHolder.bindResult(resultVo);
        } else if (type == TYPE_PRODUCT) {
            ItemShopCarRecommendProducts viewHolder = (ItemShopCarRecommendProducts) holder;
            // A fresh listener is set on every bind, because holders are recycled. It is called only
            // once the product was added to the cart.
            viewHolder.productView.setOnItemRecommendProductsViewListener(new ItemRecommendProductsView.OnItemRecommendProductsViewListener() {
                @Override
                public void onCartAdded(boolean isSuccess) {
                    Toast.makeText(activity, "加入购物车成功", Toast.LENGTH_SHORT).show();
                }
            });
            // The two leading rows are skipped; for example, position 2 binds product 0 and
            // position 4 binds product 2.
            viewHolder.bind(products.get(position - 2));
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_RESULT;
        }
        if (position == 1) {
            return TYPE_TEXT;
        } else {
            return TYPE_PRODUCT;
        }
    }

    @Override
    public int getItemCount() {
        // With no products, only the result row is shown and the text row is dropped. For example,
        // 3 products give 5 rows, while 0 products give 1 row.
        return products.size() > 0 ? products.size() + 2 : 1;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The span lookup is installed only if a GridLayoutManager is already set when the adapter
        // is attached; other managers are left alone.
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Rows other than products return a span of 2, so with a two-column grid they
                    // fill the width while products sit two to a row.
                    return getItemViewType(position) == TYPE_PRODUCT ? 1 : 2;
                }
            });
        }
    }

    /**
     * Does not notify the adapter; the caller must trigger a rebind of row 0 for the new result to
     * appear.
     */
    public void setResultVo(OrderCompleteResultVo resultVo) {
        this.resultVo = resultVo;
    }

    /**
     * Also does not notify, so the listener takes effect on the result row's next bind.
     */
    public void setListener(OrderCompleteNeedQueryView.OnOrderCompleteNeedQueryViewListener listener) {
        this.listener = listener;
    }

    /**
     * Returns null for any position that is not a product row, such as the result row, the text
     * row or a position past the end.
     */
    public Exposure getExposure(int position) {
        if (position >= 0) {
            // Converts the adapter position into a product index; for example, position 3 becomes
            // product 1.
            position = position - 2;
            if (products != null && position >= 0 && position < products.size()) {
                return new Exposure(position, true, products.get(position));
            }
        }
        return null;
    }
}
