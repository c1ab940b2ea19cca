/*
 * Lists the discounts on a completed order, one row each with the discount's name and formatted
 * amount. The caller's list is read directly, so its size sets the row count and any change to it
 * needs a notify call.
 */
package com.mirito.shopmall.order.ordersubmit.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvovo.tools.utils.StringUtil;
import com.mirito.shopmall.order.ordersubmit.R;
import com.mirito.shopmall.order.ordersubmit.model.OrderCompleteDiscount;

import java.util.List;

public class OrderCompleteDiscountAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<OrderCompleteDiscount> discounts;

    private Context context;

    public OrderCompleteDiscountAdapter(Context context, List<OrderCompleteDiscount> discounts) {
        this.context = context;
        this.discounts = discounts;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.ordersubmit_item_orderconfirm_complete_discount_item,
                parent, false);
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is enough, because
        // the views are looked up on each bind.
        return new RecyclerView.ViewHolder(view) {};
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Positions outside the list are ignored.
        if (position < 0 || position >= discounts.size()) {
            return;
        }
        OrderCompleteDiscount discount = discounts.get(position);
        // The views are found again on every bind, since the plain holder does not cache them.
        TextView name = holder.itemView.findViewById(R.id.tv_discount_name);
        TextView amount = holder.itemView.findViewById(R.id.tv_discount_amount);

        name.setText(discount.discountName);
        // The amount shows the currency prefix from StringUtil followed by the amount formatted by
        // StringUtil.formatAmount.
        amount.setText(StringUtil.getAmountPrefix() + StringUtil.formatAmount(discount.discountAmount));
    }

    @Override
    public long getItemId(int position) {
        // The row's position serves as its id.
        return position;
    }

    @Override
    public int getItemCount() {
        return discounts.size();
    }
}
