/*
 * Shows OrderConfirmProductVO entries in a RecyclerView, each row a MultiPaymentItemViewHolder
 * built from one layout. The constructor keeps the given list by reference, getProducts returns
 * that same list, and getItemCount reads its size on each call.
 */
package com.mirito.shopmall.order.ordersubmit.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vellalix.common.rsbean.OrderConfirmProductVO;
import com.mirito.shopmall.order.ordersubmit.R;
import com.mirito.shopmall.order.ordersubmit.dataholder.MultiPaymentItemViewHolder;

import java.util.List;

public class OrderMultiPaymentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater inflater;
    private List<OrderConfirmProductVO> products;

    public OrderMultiPaymentAdapter(Context context, List<OrderConfirmProductVO> products) {
        this.products = products;
        this.inflater = LayoutInflater.from(context);
    }

    public List<OrderConfirmProductVO> getProducts() {
        return products;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // All rows get this layout because the adapter does not override getItemViewType, so every
        // position has the default type.
        View view = inflater.inflate(R.layout.ordersubmit_multipayment_product_item, parent, false);
        return new MultiPaymentItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Out-of-range positions and null entries are skipped, so bind is called only with a real
        // element of the list.
        if (position < products.size() && position >= 0) {
            if (holder instanceof MultiPaymentItemViewHolder) {
                OrderConfirmProductVO vo = products.get(position);
                if (vo != null) {
                    ((MultiPaymentItemViewHolder) holder).bind(vo);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

}
