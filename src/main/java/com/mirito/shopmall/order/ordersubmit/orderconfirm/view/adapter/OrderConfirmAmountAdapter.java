/*
 * Supplies one row that shows the order total and discount figures. The setters keep both values,
 * and both are passed together to OrderConfirmAmountHolder at bind time. Until a setter runs, the
 * holder receives null for that value. The setters trigger no redraw, so the caller must notify
 * after changing either one.
 */
package com.mirito.shopmall.order.ordersubmit.orderconfirm.view.adapter;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.LayoutHelper;
import com.vellalix.productnew.adapter.BaseAdapter;
import com.vellalix.productnew.adapter.viewholder.BaseViewHolder;
import com.mirito.shopmall.order.ordersubmit.R;
import com.mirito.shopmall.order.ordersubmit.model.OrderConfirmShowVo;
import com.mirito.shopmall.order.ordersubmit.orderconfirm.view.bean.AmountVo;
import com.mirito.shopmall.order.ordersubmit.orderconfirm.view.interfact.OrderConfirmItemViewType;
import com.mirito.shopmall.order.ordersubmit.orderconfirm.view.viewholder.OrderConfirmAmountHolder;

public class OrderConfirmAmountAdapter extends BaseAdapter {
    public OrderConfirmAmountAdapter(LayoutHelper layoutHelper) {
        super(layoutHelper);
    }

    private AmountVo amountVo;

    private OrderConfirmShowVo showVo;


    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new OrderConfirmAmountHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ordersubmit_orderconfirm_order_amount, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        // onCreateViewHolder ignores the view type and always builds an OrderConfirmAmountHolder,
        // so this check passes for the holders it creates.
        if (holder instanceof OrderConfirmAmountHolder) {
            ((OrderConfirmAmountHolder) holder).bind(amountVo, showVo);
        }
    }

    public void setAmountVo(AmountVo amountVo) {
        this.amountVo = amountVo;
    }

    public void setShowVo(OrderConfirmShowVo showVo) {
        this.showVo = showVo;
    }

    @Override
    public int getItemViewType(int position) {
        // Constant type for the single row that getItemCount reports.
        return OrderConfirmItemViewType.总金额及优惠.type;
    }

    @Override
    public int getItemCount() {
        return 1;
    }
}
