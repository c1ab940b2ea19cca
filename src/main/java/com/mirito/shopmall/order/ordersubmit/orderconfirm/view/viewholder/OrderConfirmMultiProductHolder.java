/*
 * Shows an order group's products as a horizontal strip with a group name and a total count, and
 * opens the full commodity list when tapped. bind stores the source and gives the product list to
 * the adapter. The header click, the holder's onClick and the strip's touch listener all call
 * openProductList with the adapter's current products and that stored source. openProductList
 * sends a tracking event, stores the converted items in the DataHolder singleton and navigates.
 */
package com.mirito.shopmall.order.ordersubmit.orderconfirm.view.viewholder;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.zenderix.router.ZenderixRouter;
import com.vellalix.RouterRules;
import com.vellalix.common.rsbean.OrderConfirmProductVO;
import com.vellalix.common.rsbean.OrderItemVO;
import com.vellalix.common.temporary.shopcart.DataHolder;
import com.vellalix.productnew.adapter.viewholder.BaseViewHolder;
import com.alvovo.tools.utils.StringUtil;
import com.mirito.shopmall.order.ordersubmit.R;
import com.mirito.shopmall.order.ordersubmit.orderconfirm.view.adapter.OrderProductsAdapter;
import com.mirito.shopmall.order.ordersubmit.utils.OrderSettleArgUtils;
import com.mirito.shopmall.order.ordersubmit.utils.RecyclerViewOnTouchListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单详情
 */
public class OrderConfirmMultiProductHolder extends BaseViewHolder implements
        View.OnClickListener {

    public TextView productsNumText;
    public TextView groupNameText;
    private OrderProductsAdapter productsAdapter;
    public RecyclerView productsRecycler;
    /**
     * Set only by bind and read by the tap handlers, so a tap before the first bind passes null.
     */
    private String source;
    public LinearLayout clickLayout;

    public OrderConfirmMultiProductHolder(View itemView) {
        super(itemView);
        productsNumText = itemView.findViewById(R.id.tv_products_num);
        groupNameText = itemView.findViewById(R.id.tv_group_name);
        productsRecycler = itemView.findViewById(R.id.recyclerview_products);
        clickLayout = itemView.findViewById(R.id.layout_orderproducts_click);

        LinearLayoutManager layoutManager = new LinearLayoutManager(itemView.getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        productsRecycler.setLayoutManager(layoutManager);
        // The adapter gets this holder through setListener; it is the same View.OnClickListener
        // used for the header.
        productsAdapter = new OrderProductsAdapter(new LinearLayoutHelper(0));
        productsAdapter.setListener(this);
        productsRecycler.setAdapter(productsAdapter);

        clickLayout.setOnClickListener(this);

        productsRecycler.setOnTouchListener(new RecyclerViewOnTouchListener(new RecyclerViewOnTouchListener.RecyclerViewOnClickListener() {
            @Override
            public void onTap() {
                if (productsAdapter != null) {
                    openProductList(productsAdapter.getProducts(), source);
                }
            }
        }));
    }

    public void bind(List<OrderConfirmProductVO> products, String groupName, String source) {
        this.source = source;
        // An empty group name hides the header with GONE, so it takes no space; the text is still
        // set.
        groupNameText.setVisibility(StringUtil.isEmpty(groupName) ? View.GONE : View.VISIBLE);
        groupNameText.setText(groupName);
        this.productsAdapter.setProducts(products);
        this.productsAdapter.notifyDataSetChanged();
        // Buy counts are summed into an int; for example, products bought 3 and 2 show 共5. With
        // null products the count text is left unchanged, so a recycled row keeps its earlier
        // value.
        int count = 0;
        if (products != null) {
            for (OrderConfirmProductVO productVO : products) {
                count += productVO.getBuyCount();
            }
            productsNumText.setText("共" + count);
        }
    }


    @Override
    public void onClick(View v) {
        if (productsAdapter != null) {
            openProductList(productsAdapter.getProducts(), source);
        }
    }

    public void openProductList(List<OrderConfirmProductVO> products, String source) {
        // Tracking is sent before the empty check. This passes the stored source and "0"; the gift
        // holder passes "" and "1".
        OrderSettleArgUtils.getInstance().trackProductListView(source, "0");
        ArrayList<OrderItemVO> orderItems = OrderItemVO.parse(products);
        if (orderItems == null || orderItems.size() == 0)
            return;
        DataHolder.getInstance().setOrderData(orderItems);
        // Uses the same route as the gift strip but fills it with true, false, 0.
        ZenderixRouter.getClient(mContext).build(String.format(RouterRules.CI_START_COMMODITY_LIST_ACTIVITY, true, false, 0)).navigate();
    }

}
