/*
 * Callbacks from an address row for selection, editing, choosing an address, and confirming
 * whether to revise or keep it.
 */
package com.mirito.shopmall.order.ordersubmit.orderconfirm.view.interfact;

public interface AddressAdapterClickListener {
    void onSelectChanged(boolean selected);
    void onModifyAddressClick(String addressId);
    void onReviseAddressConfirmed();
    void onKeepAddressConfirmed();
    /**
     * The only member here that returns a value, so the row can ask its host about validity.
     */
    boolean isAddressValid();
    void onChooseAddressClick();
}
