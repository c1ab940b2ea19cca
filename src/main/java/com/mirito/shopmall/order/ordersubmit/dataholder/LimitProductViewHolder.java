/*
 * Shows the products of one invalid-product entry in a nested horizontal list. The constructor
 * builds the inner RecyclerView once, with a horizontal layout manager, two 12dp white_v2 dividers
 * and an adapter over this holder's own products list. Each bind refills that same list and
 * notifies the adapter, so the adapter and the inner list are reused across rebinds.
 */
package com.mirito.shopmall.order.ordersubmit.dataholder;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.vellalix.common.rsbean.InvalidProduct;
import com.vellalix.common.rsbean.LimitProduct;
import com.vellalix.common.tools.DisplayUtil;
import com.vellalix.common.tools.RecycleViewDivider;
import com.mirito.shopmall.order.ordersubmit.R;
import com.mirito.shopmall.order.ordersubmit.adapters.LimitProductAdapter;

import java.util.ArrayList;
import java.util.List;

public class LimitProductViewHolder extends RecyclerView.ViewHolder {
    RecyclerView recyclerView;
    Context context;

    /**
     * The adapter is given this exact list instance, and bind refills it in place with clear and
     * addAll rather than assigning a new list.
     */
    List<LimitProduct> products;
    LimitProductAdapter adapter;

    public LimitProductViewHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;

        products = new ArrayList<>();
        recyclerView = itemView.findViewById(R.id.product_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        // Dividers are added for both orientations, each 12dp converted to pixels by DisplayUtil.
        recyclerView.addItemDecoration(new RecycleViewDivider(context, LinearLayoutManager.VERTICAL, (int) DisplayUtil
                .dp2px(12), context.getResources()
                .getColor(R.color.white_v2)));
        recyclerView.addItemDecoration(new RecycleViewDivider(context, LinearLayoutManager.HORIZONTAL, (int) DisplayUtil
                .dp2px(12), context.getResources()
                .getColor(R.color.white_v2)));
        adapter = new LimitProductAdapter(context, products);
        recyclerView.setAdapter(adapter);
    }

    public void bind(InvalidProduct limitProduct) {
        // 无效数据不展示
        if (limitProduct == null || limitProduct.products == null) {
            return;
        }
        products.clear();
        products.addAll(limitProduct.products);
        adapter.notifyDataSetChanged();
    }
}
