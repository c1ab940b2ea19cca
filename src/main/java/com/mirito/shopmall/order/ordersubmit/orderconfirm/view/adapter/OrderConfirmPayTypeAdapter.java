/*
 * Lists payment choices under a title row. Position 0 is the title, and each later position p
 * shows payTypeItems[p - 1], whose getViewType picks the holder. setPayTypeItems fills the list,
 * setListener supplies the PayTypeChooseListener handed to holders at bind time, and
 * findPayTypeItem searches the same list.
 */
package com.mirito.shopmall.order.ordersubmit.orderconfirm.view.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.LayoutHelper;
import com.vellalix.common.tools.ApiConstants;
import com.vellalix.productnew.adapter.BaseAdapter;
import com.vellalix.productnew.adapter.viewholder.BaseViewHolder;
import com.mirito.shopmall.order.ordersubmit.R;
import com.mirito.shopmall.order.ordersubmit.model.PayTypeItem;
import com.mirito.shopmall.order.ordersubmit.model.PayTypeItemNew;
import com.mirito.shopmall.order.ordersubmit.orderconfirm.view.interfact.OrderConfirmItemViewType;
import com.mirito.shopmall.order.ordersubmit.orderconfirm.view.interfact.PayTypeChooseListener;
import com.mirito.shopmall.order.ordersubmit.orderconfirm.view.viewholder.OrderConfirmBankCardNewCardPayHolder;
import com.mirito.shopmall.order.ordersubmit.orderconfirm.view.viewholder.OrderConfirmBankCardPayHolder;
import com.mirito.shopmall.order.ordersubmit.orderconfirm.view.viewholder.OrderConfirmOtherPayTypeHolder;

import java.util.ArrayList;
import java.util.List;

public class OrderConfirmPayTypeAdapter extends BaseAdapter {

    private PayTypeChooseListener listener;
    /**
     * Refilled in place by setPayTypeItems, so it is never null.
     */
    private List<PayTypeItemNew> payTypeItems = new ArrayList<>();

    public OrderConfirmPayTypeAdapter(LayoutHelper layoutHelper) {
        super(layoutHelper);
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
     * The list is cleared before copying, so null leaves no items and also hides the title row.
     * The RecyclerView is not notified here.
     */
    public void setPayTypeItems(List<PayTypeItemNew> payTypeItems) {
        this.payTypeItems.clear();
        if (payTypeItems != null) {
            this.payTypeItems.addAll(payTypeItems);
        }
    }


    /**
     * Returns the first item whose payType equals 百凌支付's type, or null if there is none. Bank
     * card and new card rows carry no PayTypeItem and are skipped.
     */
    public PayTypeItem findPayTypeItem() {
        for (PayTypeItemNew item : payTypeItems) {
            if (item.getPayTypeItem() != null && item.getPayTypeItem().payType == ApiConstants.PayType.百凌支付.type) {
                return item.getPayTypeItem();
            }
        }
        return null;
    }

    /**
     * The listener is read only when a row binds. Rows already bound keep the listener they were
     * given.
     */
    public void setListener(PayTypeChooseListener listener) {
        this.listener = listener;
    }

    @NonNull
    public BaseViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Item view types come from PayTypeItemNew.getViewType. Only the title's type is set by
        // getItemViewType itself.
        if (viewType == OrderConfirmItemViewType.支付方式_item_支付项.type) {
            return new OrderConfirmOtherPayTypeHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ordersubmit_orderconfirm_order_paytype_item_other_pay, parent, false));
        } else if (viewType == OrderConfirmItemViewType.支付方式_item_银行卡类型.type) {
            return new OrderConfirmBankCardPayHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ordersubmit_orderconfirm_order_paytype_item_bankcard, parent, false));
        } else if (viewType == OrderConfirmItemViewType.支付方式_item_新卡类型.type) {
            return new OrderConfirmBankCardNewCardPayHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ordersubmit_orderconfirm_order_paytype_item_card_new, parent, false));
        } else {
            return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ordersubmit_orderconfirm_order_paytype_title, parent, false));
        }
    }

    /**
     * Positions are shifted by one because the title occupies position 0, so position 2 binds
     * payTypeItems[1]. Only the two holder types tested below receive an item and the listener.
     */
    public void bindItemViewHolder(@NonNull BaseViewHolder holder, int position) {
        if (holder instanceof OrderConfirmOtherPayTypeHolder) {
            ((OrderConfirmOtherPayTypeHolder) holder).bind(payTypeItems.get(position - 1), listener);
        } else if (holder instanceof OrderConfirmBankCardPayHolder) {
            ((OrderConfirmBankCardPayHolder) holder).bind(payTypeItems.get(position - 1), listener);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Reserving position 0 here keeps the lookup below from ever using index -1.
        if (position == 0) {
            return OrderConfirmItemViewType.支付方式_标题.type;
        }
        return payTypeItems.get(position - 1).getViewType();
    }

    @Override
    public int getItemCount() {
        // For example, 3 items give 4 rows and 0 items give 0 rows.
        int count = payTypeItems.size();
        // the title row is shown only when there are items
        if (count > 0) {
            return count + 1;
        }
        return count;
    }
}
