/*
 * Shows a horizontal strip of gift products with their total quantity. A tap on the strip or its
 * header opens the full commodity list for those gifts. setGifts feeds the list to the adapter
 * created in the constructor, and both tap paths read the gifts back from that adapter, so they
 * open whatever setGifts last supplied. openGiftList sends a tracking event, stores the converted
 * items in the DataHolder singleton and then navigates.
 */
package com.mirito.shopmall.order.ordersubmit.orderconfirm.view.viewholder;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.zenderix.router.ZenderixRouter;
import com.vellalix.RouterRules;
import com.vellalix.common.rsbean.GiftProductVO;
import com.vellalix.common.rsbean.OrderItemVO;
import com.vellalix.common.temporary.shopcart.DataHolder;
import com.vellalix.common.tools.DisplayUtil;
import com.vellalix.productnew.adapter.viewholder.BaseViewHolder;
import com.mirito.shopmall.order.ordersubmit.R;
import com.mirito.shopmall.order.ordersubmit.orderconfirm.view.adapter.OrderConfirmGiftsMultItemAdapter;
import com.mirito.shopmall.order.ordersubmit.utils.OrderSettleArgUtils;
import com.mirito.shopmall.order.ordersubmit.utils.RecyclerViewOnTouchListener;

import java.util.ArrayList;
import java.util.List;

public class OrderConfirmGiftsMultHolder extends BaseViewHolder {

    public RecyclerView giftsRecycler;
    public TextView giftsNumText;
    private OrderConfirmGiftsMultItemAdapter giftsAdapter;
    public LinearLayout clickLayout;

    public OrderConfirmGiftsMultHolder(View itemView, LayoutHelper layoutHelper) {
        super(itemView);

        clickLayout = itemView.findViewById(R.id.layout_ordergifts_click);
        giftsNumText = itemView.findViewById(R.id.tv_gifts_num);
        giftsRecycler = itemView.findViewById(R.id.recyclerview_gifts);

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        giftsRecycler.setLayoutManager(layoutManager);
        giftsAdapter = new OrderConfirmGiftsMultItemAdapter(mContext, layoutHelper);
        giftsRecycler.setAdapter(giftsAdapter);

        // A touch listener is used instead of a click listener on the scrolling strip; when
        // RecyclerViewOnTouchListener reports a tap, it opens the same list as the header.
        giftsRecycler.setOnTouchListener(new RecyclerViewOnTouchListener
                (new RecyclerViewOnTouchListener.RecyclerViewOnClickListener() {
                    @Override
                    public void onTap() {
                        if (giftsAdapter != null) {
                            openGiftList(giftsAdapter.getGifts());
                        }
                    }
                }));

        clickLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (giftsAdapter != null) {
                    openGiftList(giftsAdapter.getGifts());
                }
            }
        });
    }

    public void openGiftList(ArrayList<GiftProductVO> gifts) {
        // Tracking is sent before the empty check, so it is recorded even when nothing opens. This
        // passes an empty source and "1"; the product holder passes its stored source and "0".
        OrderSettleArgUtils.getInstance().trackProductListView("", "1");
        ArrayList<OrderItemVO> orderItems = OrderItemVO.parse(gifts);
        // A null or empty conversion stops here, without storing data or navigating.
        if (orderItems == null || orderItems.size() == 0)
            return;
        DataHolder.getInstance().setOrderData(orderItems);
        // The route template is filled with true, true, 0; the product holder fills the same
        // template with true, false, 0.
        ZenderixRouter.getClient(mContext).build(String.format(RouterRules.CI_START_COMMODITY_LIST_ACTIVITY, true, true, 0)).navigate();
    }


    public void setGifts(List<GiftProductVO> gifts) {
        // gifts must be non-null for the loop below. Quantities are summed as a double, so
        // buyCount 2 and 1.5 give 3.5, shown as 共 plus subZeroAndDot of "3.5".
        double giftsCount = 0;
        for (GiftProductVO giftProductVO : gifts) {
            giftsCount += giftProductVO.buyCount;
        }
        giftsNumText.setText("共" + DisplayUtil.subZeroAndDot(String.valueOf(giftsCount)));
        this.giftsAdapter.setGifts(gifts);
        this.giftsAdapter.notifyDataSetChanged();
    }
}
