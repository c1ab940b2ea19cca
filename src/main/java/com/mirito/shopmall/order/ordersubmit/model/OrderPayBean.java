/*
 * Serializable carrier of what is needed to pay for submitted orders: the order back-info results,
 * the checked pay type, whether a card was chosen, and both card forms. Values are set only at
 * construction and read through getters.
 */
package com.mirito.shopmall.order.ordersubmit.model;

import com.vellalix.common.rsbean.OrderBackInfoRO;

import java.io.Serializable;
import java.util.List;

/**
 * Description :订单支付参数，用于携带订单支付所需参数
 */
public class OrderPayBean implements Serializable {
    private List<OrderBackInfoRO> backInfoROs;
    private int checkedPayType;
    private boolean checkedCard;
    private BankCardDTO bankCardDTO;
    private BankCardVO bankCardVO;

    /**
     * Stores the references as given; the list is not copied, so later changes to it show through
     * getBackInfoROs.
     */
    public OrderPayBean(List<OrderBackInfoRO> backInfoROs, int checkedPayType, boolean checkedCard, BankCardDTO bankCardDTO, BankCardVO bankCardVO) {
        this.backInfoROs = backInfoROs;
        this.checkedPayType = checkedPayType;
        this.checkedCard = checkedCard;
        this.bankCardDTO = bankCardDTO;
        this.bankCardVO = bankCardVO;
    }

    public List<OrderBackInfoRO> getBackInfoROs() {
        return backInfoROs;
    }

    public int getCheckedPayType() {
        return checkedPayType;
    }

    public boolean isCheckedCard() {
        return checkedCard;
    }

    public BankCardDTO getBankCardDTO() {
        return bankCardDTO;
    }

    public BankCardVO getBankCardVO() {
        return bankCardVO;
    }
}
