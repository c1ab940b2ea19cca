/*
 * Recycler view holder for a recommended product in the cart list. All binding and taps are handed
 * to an ItemRecommendProductsView built on the same item view.
 */
package com.mirito.shopmall.order.ordersubmit.viewmodel.viewholder;

import android.view.View;

import com.vellalix.common.rsbean.ProductSkuVO;

/**
 * 类描述：购物车推荐商品
 */
public class ItemShopCarRecommendProducts extends ItemShopCart {
    public ItemRecommendProductsView productView;

    public ItemShopCarRecommendProducts(View itemView) {
        super(itemView);
        productView = new ItemRecommendProductsView(itemView);
    }

    public void bind(ProductSkuVO model) {
        productView.bind(model);
    }

    public void setListener(ItemRecommendProductsView.OnItemRecommendProductsViewListener listener) {
        productView.setOnItemRecommendProductsViewListener(listener);
    }

    /**
     * Overloaded by listener type, so a call like setListener(null) needs a cast to choose one.
     */
    public void setListener(ItemRecommendProductsView.OnViewClickListener listener) {
        productView.setOnViewClickListener(listener);
    }

}
