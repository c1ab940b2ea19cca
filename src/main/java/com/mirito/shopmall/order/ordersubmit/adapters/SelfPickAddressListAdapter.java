/*
 * Lists WarehouseVO pickup addresses, each row with a check icon and a divider. A tap on a row's
 * check area marks that warehouse checked and clears every other one by warehouseId, then redraws
 * all rows. A tap elsewhere on the row opens AddressMapActivity for that address. The isChecked
 * flags are stored on the WarehouseVO objects in the caller's list, so the current choice can be
 * read back from that list.
 */
package com.mirito.shopmall.order.ordersubmit.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellalix.common.rsbean.WarehouseVO;
import com.mirito.shopmall.order.ordersubmit.R;
import com.mirito.shopmall.order.ordersubmit.activity.AddressMapActivity;

import java.util.List;

public class SelfPickAddressListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<WarehouseVO> warehouses;
    private Context context;

    public SelfPickAddressListAdapter(Context context, List<WarehouseVO> warehouses) {

        this.warehouses = warehouses;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass; child views are
        // looked up again on each bind rather than kept in the holder.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.ordersubmit_item_self_pick_adresslist, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final WarehouseVO warehouse = warehouses.get(position);
        TextView address = holder.itemView.findViewById(R.id.tvPosition);
        View line = holder.itemView.findViewById(R.id.viewDivider);
        // Province, city and detail address are joined with no separator; the same joined text is
        // sent to the map screen.
        address.setText(warehouse.province + warehouse.city + warehouse.detailAddress);
        ImageView imgCheck = holder.itemView.findViewById(R.id.check_box);
        imgCheck.setImageResource(warehouse.isChecked ? R.drawable.ic2_clecked : R.drawable.ic2_noclecked);
        RelativeLayout layoutCheck = holder.itemView.findViewById(R.id.layoutCheckbox);
        layoutCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The match is by warehouseId, so every entry that shares the tapped id becomes
                // checked and all others are cleared; warehouse is the entry this row was bound
                // to.
                for (WarehouseVO item : warehouses) {
                    if (item.warehouseId.equals(warehouse.warehouseId)) {
                        item.isChecked = true;
                    } else {
                        item.isChecked = false;
                    }
                }
                // A single tap can change the icon on every row, not just this one, so the whole
                // list is refreshed.
                SelfPickAddressListAdapter.this.notifyDataSetChanged();
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AddressMapActivity.class);
                // The map screen receives the joined address under "address" and the city alone
                // under "city".
                intent.putExtra("address", warehouse.province + warehouse.city + warehouse.detailAddress);
                intent.putExtra("city", warehouse.city);
                context.startActivity(intent);
            }
        });

        // Hides the divider under the last row: with 3 warehouses, position 2 gives 2 + 1 == 3, so
        // GONE, while positions 0 and 1 stay VISIBLE.
        line.setVisibility(position + 1 == warehouses.size() ? View.GONE : View.VISIBLE);

    }

    @Override
    public int getItemCount() {
        return warehouses.size();
    }
}
