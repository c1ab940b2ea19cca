/*
 * Shows a list of InvalidProduct entries in a RecyclerView as two kinds of row: an entry whose
 * invalidType is 0 becomes a product row, and any other value becomes a group row. getItemViewType
 * picks the kind for a position. onCreateViewHolder inflates the matching layout and holder, and
 * onBindViewHolder passes the entry at the same position to that holder's bind. The constructor
 * keeps the given list by reference and does not copy it.
 */
package com.mirito.shopmall.order.ordersubmit.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vellalix.common.rsbean.InvalidProduct;
import com.mirito.shopmall.order.ordersubmit.R;
import com.mirito.shopmall.order.ordersubmit.dataholder.LimitGroupViewHolder;
import com.mirito.shopmall.order.ordersubmit.dataholder.LimitProductViewHolder;

import java.util.List;

public class OrderLimitAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater inflater;
    private List<InvalidProduct> products;
    private Context context;

    public final static int GROUP_TYPE = 0;
    public final static int PRODUCT_TYPE = 1;

    public OrderLimitAdapter(Context context, List<InvalidProduct> products) {
        this.context = context;
        this.products = products;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Returns the list the adapter holds, so a caller that changes it must also call a notify
     * method for the rows to follow.
     */
    public List<InvalidProduct> getProducts() {
        return products;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == GROUP_TYPE) {
            View view = inflater.inflate(R.layout.ordersubmit_item_limit_group, parent, false);
            holder = new LimitGroupViewHolder(view, context);
        } else {
            View view = inflater.inflate(R.layout.ordersubmit_item_limit_product, parent, false);
            holder = new LimitProductViewHolder(view, context);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A position outside the list leaves the holder unbound instead of throwing.
        if (position < products.size() && position >= 0) {
            if (holder instanceof LimitProductViewHolder) {
                ((LimitProductViewHolder) holder).bind(products.get(position));
            } else if (holder instanceof LimitGroupViewHolder) {
                ((LimitGroupViewHolder) holder).bind(products.get(position));
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position >= 0 && position < products.size()) {
            // For example, invalidType 0 gives PRODUCT_TYPE (1), while 2 or -1 give GROUP_TYPE
            // (0).
            return products.get(position).invalidType == 0 ? PRODUCT_TYPE : GROUP_TYPE;
        }
        // A position out of range falls back to the group kind, which matches the group layout
        // chosen in onCreateViewHolder.
        return GROUP_TYPE;
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

}
