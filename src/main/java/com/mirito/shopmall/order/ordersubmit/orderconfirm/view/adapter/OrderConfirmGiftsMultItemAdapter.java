/*
 * Shows an order's gifts as picture rows, one OrderConfirmGiftsMultItemHolder per GiftProductVO,
 * all of one view type. setGifts fills the list that getItemCount and bindItemViewHolder read.
 * onClick converts that same list to OrderItemVO records, picks an order type from the first
 * record's sale mode and routes to the commodity list screen.
 */
package com.mirito.shopmall.order.ordersubmit.orderconfirm.view.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.LayoutHelper;
import com.zenderix.router.ZenderixRouter;
import com.vellalix.RouterRules;
import com.vellalix.common.rsbean.GiftProductVO;
import com.vellalix.common.rsbean.OrderItemVO;
import com.vellalix.common.temporary.shopcart.DataHolder;
import com.vellalix.common.tools.ApiConstants;
import com.vellalix.productnew.adapter.BaseAdapter;
import com.vellalix.productnew.adapter.viewholder.BaseViewHolder;
import com.mirito.shopmall.order.ordersubmit.R;
import com.mirito.shopmall.order.ordersubmit.orderconfirm.view.interfact.OrderConfirmItemViewType;
import com.mirito.shopmall.order.ordersubmit.orderconfirm.view.viewholder.OrderConfirmGiftsMultItemHolder;
import com.mirito.shopmall.order.ordersubmit.utils.OrderSettleArgUtils;

import java.util.ArrayList;
import java.util.List;

public class OrderConfirmGiftsMultItemAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;
    /**
     * Never null, and setGifts refills this instance in place. getGifts returns it too, so edits
     * made through it change the row count.
     */
    private ArrayList<GiftProductVO> gifts;

    public OrderConfirmGiftsMultItemAdapter(Context context, LayoutHelper layoutHelper) {
        super(layoutHelper);
        this.context = context;
        gifts = new ArrayList<>();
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
     * The list is cleared before copying, so null leaves zero rows. The RecyclerView is not
     * notified here.
     */
    public void setGifts(List<GiftProductVO> products) {
        gifts.clear();
        if (products != null) {
            gifts.addAll(products);
        }
    }

    public ArrayList<GiftProductVO> getGifts() {
        return gifts;
    }

    @NonNull
    public BaseViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new OrderConfirmGiftsMultItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ordersubmit_item_picturelist, parent, false));
    }

    public void bindItemViewHolder(@NonNull BaseViewHolder holder, int position) {
        // Position indexes gifts directly because there is no header row.
        if (holder instanceof OrderConfirmGiftsMultItemHolder) {
            ((OrderConfirmGiftsMultItemHolder) holder).bind(gifts.get(position));
        }
    }

    @Override
    public int getItemViewType(int position) {
        return OrderConfirmItemViewType.赠品列表_多个_item.type;
    }

    @Override
    public int getItemCount() {
        return gifts.size();
    }

    @Override
    public void onClick(View view) {
        // Tracking runs on every click, even when the checks below stop navigation.
        OrderSettleArgUtils.getInstance().trackProductListView("", "1");
        ArrayList<OrderItemVO> orderItemVOs = OrderItemVO.parse(gifts);
        // Nothing happens for a null or empty parse result, or when the first record has no
        // product. Only the first record decides the order type.
        if (orderItemVOs != null && orderItemVOs.size() != 0 && orderItemVOs.get(0) != null && orderItemVOs.get(0).product != null) {
            // This is the default. A first product whose saleMode equals 经销商's model yields
            // 经销商订单's type, and one matching 合作 yields 合作商订单's. Any other mode keeps 酒批订单's type.
            int orderType = ApiConstants.OrderType.酒批订单.type;
            if (orderItemVOs.get(0).product.saleMode == ApiConstants.ProductSaleMode.经销商.model) {
                orderType = ApiConstants.OrderType.经销商订单.type;
            } else if (orderItemVOs.get(0).product.saleMode == ApiConstants.ProductSaleMode.合作.model) {
                orderType = ApiConstants.OrderType.合作商订单.type;
            }
            // The items go through the DataHolder singleton. The route string carries only two
            // true flags and the order type.
            DataHolder.getInstance().setOrderData(orderItemVOs);
            ZenderixRouter.getClient(context).build(String.format(RouterRules.CI_START_COMMODITY_LIST_ACTIVITY, true, true, orderType)).navigate();
        }
    }
}
