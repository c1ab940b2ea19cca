package com.mirito.shopmall.order.ordersubmit.orderconfirm.view.interfact;

/**
 * Mixes notifications with one query, isAddressValid, which the implementer must answer
 * synchronously.
 */
public interface AddressAdapterClickListener {
    void onSelectChanged(boolean selected);
    void onAddressSelected(String id);
    void onAddAddressClick();
    void onEditAddressClick();
    boolean isAddressValid();
    void onDeleteAddressClick();
}
