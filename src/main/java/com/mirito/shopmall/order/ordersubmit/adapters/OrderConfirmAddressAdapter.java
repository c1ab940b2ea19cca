/*
 * Backs a list of user delivery addresses, with a select icon, contact, phone and detail text in
 * each row, plus an edit icon. The selection is kept as a separate selectedAddress and compared by
 * addressId, so a different object with the same id counts as selected. Rows reuse views through
 * an AddressItem holder stored in the view's tag. A click on the edit icon reports the row's
 * position and address to an optional listener.
 */
package com.mirito.shopmall.order.ordersubmit.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellalix.common.rsbean.UserAddressVO;
import com.mirito.shopmall.order.ordersubmit.R;

import java.util.List;

public class OrderConfirmAddressAdapter extends BaseAdapter {
    private List<UserAddressVO> addresses;
    private Context context;

    /**
     * Kept apart from the list; setSelectedAddress does not notify, so the caller must call
     * notifyDataSetChanged for the icons to update.
     */
    private UserAddressVO selectedAddress;

    public OrderConfirmAddressAdapter(Context context, List<UserAddressVO> addresses) {
        this.context = context;
        this.addresses = addresses;
    }

    @Override
    public int getCount() {
        return addresses.size();
    }

    @Override
    public Object getItem(int i) {
        return addresses.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // The address is captured per call, so the click handler below reports the row's current
        // data even after the view is recycled.
        final UserAddressVO address = addresses.get(position);
        AddressItem addressItem = null;
        // A new row is inflated and its holder tagged only when there is no view to reuse;
        // otherwise the tagged holder is reused.
        if (view == null) {
            view = View.inflate(viewGroup.getContext(), R.layout
                    .ordersubmit_item_orderconfirm_addresslist_v2, null);
            addressItem = new AddressItem(view);
            view.setTag(addressItem);
        } else {
            addressItem = (AddressItem) view.getTag();
        }
        addressItem.bind(address);
        // The handler is replaced on every call, so a recycled view never reports an earlier row.
        // The listener field is read at click time, so one set later still works.
        addressItem.editIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onEditorClick(position, address);
                }
            }
        });
        return view;
    }

    /**
     * 查询被选中的地址
     */
    public UserAddressVO findSelectedAddress() {
        // Returns null for a null or empty list, and also when the selected address's id matches
        // no entry.
        if (addresses == null || addresses.isEmpty()) {
            return null;
        }
        for (UserAddressVO vo : addresses) {
            // Returns the list's own entry, which may be a different object from the one passed to
            // setSelectedAddress.
            if (isSelectedAddressId(vo.addressId)) {
                return vo;
            }
        }
        return null;
    }

    public void setSelectedAddress(UserAddressVO selectedAddress) {
        this.selectedAddress = selectedAddress;
    }

    /**
     * Holds the row's views, found once when the row is inflated, so rebinding needs no lookups.
     */
    class AddressItem {
        private ImageView selectIcon;
        private TextView nameText;
        private TextView mobileText;
        private TextView detailText;
        private ImageView editIcon;

        private AddressItem(View view) {
            selectIcon = view.findViewById(R.id.iv_select);
            nameText = view.findViewById(R.id.tv_order_address_name);
            mobileText = view.findViewById(R.id.tv_order_address_mobileNo);
            detailText = view.findViewById(R.id.tv_order_address_detailAddress);
            editIcon = view.findViewById(R.id.iv_editor);
        }

        private void bind(UserAddressVO address) {
            // A null address leaves the recycled row showing its previous content.
            if (address != null) {
                selectIcon.setImageResource(isSelectedAddressId(address.addressId) ? R.drawable.ic_select : R.drawable.ic_award_address_default);
                nameText.setText(address.contact);
                mobileText.setText(address.mobileNo);
                String detail = address.getAndDefaultTagAddress(context);
                detailText.setText(detail);
            }
        }
    }

    private boolean isSelectedAddressId(String addressId) {
        // The result is false if nothing is selected or either id is null, so null ids never match
        // each other.
        return selectedAddress != null && addressId != null && addressId.equals(selectedAddress.addressId);
    }

    private OnItemEditorClickListener listener;

    /**
     * 设置编辑item点击监听
     */
    public void setOnItemEditorClickListener(OnItemEditorClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemEditorClickListener {
        void onEditorClick(int position, UserAddressVO vo);
    }
}
