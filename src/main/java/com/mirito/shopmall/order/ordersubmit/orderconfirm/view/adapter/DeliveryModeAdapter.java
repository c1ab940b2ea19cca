/*
 * Shows a list of delivery modes as tappable rows and tracks which one is chosen. The choice is
 * held twice: as a mode value (selectedMode), which every bound row compares with its own item to
 * pick its highlight, and as a list index (selectedPosition), which getSelectedItem reads. Call
 * setSelectedMode before setItems, because setItems works out the index from the current mode. A
 * tap updates both values, redraws every row so the old highlight clears, and then reports the
 * item to the listener.
 */
package com.mirito.shopmall.order.ordersubmit.orderconfirm.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellalix.common.tools.ApiConstants;
import com.mirito.shopmall.order.ordersubmit.R;
import com.mirito.shopmall.order.ordersubmit.model.DeliveryModeItem;

import java.util.ArrayList;
import java.util.List;

public class DeliveryModeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<DeliveryModeItem> items = new ArrayList<>();
    private LayoutInflater inflater;
    /**
     * Mode value compared with each item's deliveryMode.mode; every row with an equal value is
     * drawn as selected.
     */
    private int selectedMode;
    /**
     * Index of the chosen row in items, or -1 when nothing is chosen.
     */
    private int selectedPosition;


    private OnItemClickLisenter itemClickListener;

    public interface OnItemClickLisenter {
        void onItemClick(DeliveryModeItem item);
    }

    public void setSelectedMode(int selectedMode) {
        this.selectedMode = selectedMode;
    }

    public void setItemClickListener(OnItemClickLisenter itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Copies into the adapter's own list, so later changes to the caller's list are not seen. Null
     * empties it. Nothing is redrawn until the caller notifies. The selected position moves to the
     * first row of the selected mode, or to none.
     */
    public void setItems(List<DeliveryModeItem> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        selectedPosition = -1;
        // The loop stops at the first match. With modes [1, 3, 3] and selectedMode 3 the index
        // becomes 1. Null entries are skipped.
        for (int i = 0; i < this.items.size() && selectedPosition < 0; i++) {
            if (this.items.get(i) != null && this.items.get(i).deliveryMode.mode == selectedMode) selectedPosition = i;
        }
    }

    public DeliveryModeItem getSelectedItem() {
        // Returns null when nothing matched (-1) or when the index lies past the end of the list.
        return selectedPosition < 0 || selectedPosition >= items.size() ? null : items.get(selectedPosition);
    }


    public DeliveryModeAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.ordersubmit_dialog_delivery_mode_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Positions out of range and null items are not bound.
        if (position < this.items.size() && position >= 0 && this.items.get(position) != null) {
            ((ItemViewHolder) holder).bind(this.items.get(position), selectedMode, position);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The selection changes only when a listener is set. notifyDataSetChanged
                    // rebinds all rows, so the row that held the old mode is redrawn unselected.
                    if (itemClickListener != null) {
                        DeliveryModeItem item = items.get(position);
                        selectedMode = item.deliveryMode.mode;
                        selectedPosition = position;
                        notifyDataSetChanged();
                        itemClickListener.onItemClick(item);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Declared as an inner class, not a static one, so that bind can write the adapter's
     * selectedPosition.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.tv_yjp_delivery);
        }

        public void bind(DeliveryModeItem deliveryModeInfo, int selectedMode, int position) {
            if (deliveryModeInfo != null) {
                // The match is by mode value, not by position, so every row that shares the chosen
                // mode is highlighted.
                boolean selected = deliveryModeInfo.deliveryMode.mode == selectedMode;
                if (selected) {
                    selectedPosition = position;
                }
                // The label comes from ApiConstants.DeliveryMode.getName for the mode value. The
                // background and text color below switch with the selected state.
                textView.setText(ApiConstants.DeliveryMode.getName(deliveryModeInfo.deliveryMode.mode));
                textView.setBackground(textView.getResources().getDrawable(selected ? R.drawable.search_bg_multi_payment_selected : R.drawable.search_bg_multi_payment_unselecte));
                textView.setTextColor(textView.getResources().getColor(selected ? R.color.red0_v2 : R.color.black));
            }

        }
    }

}
