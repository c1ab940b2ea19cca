/*
 * Wraps one row of the pay-type list: an int view type plus either a PayTypeItem or a BankCardVO,
 * all set through plain setters with no checks.
 */
package com.mirito.shopmall.order.ordersubmit.model;

import java.io.Serializable;

public class PayTypeItemNew implements Serializable{

    private int viewType;
    private PayTypeItem payTypeItem;
    private BankCardVO bankCardVO;

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public PayTypeItem getPayTypeItem() {
        return payTypeItem;
    }

    public void setPayTypeItem(PayTypeItem payTypeItem) {
        this.payTypeItem = payTypeItem;
    }

    public BankCardVO getBankCardVO() {
        return bankCardVO;
    }

    public void setBankCardVO(BankCardVO bankCardVO) {
        this.bankCardVO = bankCardVO;
    }

    /**
     * Each constant exposes its int code in viewType: 0, 1 and 2, in declaration order.
     */
    public enum PayTypeViewType {
        支付方式项(0),
        银行卡项(1),
        使用新卡支付项(2) ;
        public int viewType;

        private PayTypeViewType(int viewType) {
            this.viewType = viewType;
        }
    }

}
