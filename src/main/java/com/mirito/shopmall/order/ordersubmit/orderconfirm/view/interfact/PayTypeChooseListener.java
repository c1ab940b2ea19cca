/*
 * Callbacks for choosing a payment method: one receives a PayTypeItem, the other a BankCardVO.
 */
package com.mirito.shopmall.order.ordersubmit.orderconfirm.view.interfact;

import com.mirito.shopmall.order.ordersubmit.model.BankCardVO;
import com.mirito.shopmall.order.ordersubmit.model.PayTypeItem;

public interface PayTypeChooseListener {
    void onPayTypeChosen(PayTypeItem payTypeItem);

    void onBankCardChosen(BankCardVO bankCardVO);
}
