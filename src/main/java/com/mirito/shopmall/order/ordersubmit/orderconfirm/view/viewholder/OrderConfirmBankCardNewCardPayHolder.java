/*
 * Holds the new-card option in the bank card payment list. Any tap on the row opens bank card
 * binding through an OrderConfirmOtherPayTypeHolderHelp built from the view's context when the
 * holder is created.
 */
package com.mirito.shopmall.order.ordersubmit.orderconfirm.view.viewholder;

import android.view.View;

import com.vellalix.productnew.adapter.viewholder.BaseViewHolder;

/**
 * 说明：订单确认页面，银行卡支付方式列表新卡支付ViewHolder
 */

public class OrderConfirmBankCardNewCardPayHolder extends BaseViewHolder{

    private OrderConfirmOtherPayTypeHolderHelp payTypeHelper;

    public OrderConfirmBankCardNewCardPayHolder(View view) {
        super(view);

        payTypeHelper = new OrderConfirmOtherPayTypeHolderHelp(view.getContext());

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payTypeHelper.openBankCardBind();
            }
        });
    }

}
