/*
 * Serializable carrier for querying an order after confirmation. It holds the confirm response,
 * checked pay type, card-chosen flag and both card forms, set at construction and read through
 * getters.
 */
package com.mirito.shopmall.order.ordersubmit.model;

import com.vellalix.common.rsbean.RSOrderConfirm;

import java.io.Serializable;

/**
 * Description :订单查询参数，用于携带订单查询所需参数
 */
public class OrderQueryBean implements Serializable {
    private RSOrderConfirm rsBase;
    private int checkedPayType;
    private boolean checkedCard;
    private BankCardDTO bankCardDTO;
    private BankCardVO bankCardVO;

    /**
     * Keeps the given references as they are; either card form may be null, as nothing here checks
     * them.
     */
    public OrderQueryBean(RSOrderConfirm rsBase, int checkedPayType, boolean checkedCard, BankCardDTO bankCardDTO, BankCardVO bankCardVO) {
        this.rsBase = rsBase;
        this.checkedPayType = checkedPayType;
        this.checkedCard = checkedCard;
        this.bankCardDTO = bankCardDTO;
        this.bankCardVO = bankCardVO;
    }

    public RSOrderConfirm getRsBase() {
        return rsBase;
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
