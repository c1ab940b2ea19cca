/*
 * Shows a list of LimitProduct entries, one row each, by passing each entry's SKU and invalid
 * reason to a LimitProductItemViewHolder. The adapter reads the caller's list directly, so the
 * caller must notify the adapter after it changes that list.
 */
package com.mirito.shopmall.order.ordersubmit.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vellalix.common.rsbean.LimitProduct;
import com.mirito.shopmall.order.ordersubmit.R;
import com.mirito.shopmall.order.ordersubmit.dataholder.LimitProductItemViewHolder;

import java.util.List;

public class LimitProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<LimitProduct> products;

    private LayoutInflater inflater;

    public LimitProductAdapter(Context context, List<LimitProduct> products) {
        this.products = products;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.ordersubmit_limit_product_item, parent, false);
        return new LimitProductItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Out-of-range positions are ignored rather than allowed to throw.
        if (position >= products.size() || position < 0) {
            return;
        }
        // Binding is skipped for any holder that is not of the expected type.
        if (!(holder instanceof LimitProductItemViewHolder)) {
            return;
        }
        LimitProduct p = products.get(position);
        // A null entry still takes a row, but its view keeps whatever content the recycled holder
        // had.
        if (p != null) {
            ((LimitProductItemViewHolder) holder).bind(p.productSkuVO, p.invalidReason);
        }
    }


    @Override
    public int getItemCount() {
        return products.size();
    }

}
