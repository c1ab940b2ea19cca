/*
 * Serializable holder for bank card and cardholder details, whose public fields are set directly
 * or through the six-argument constructor.
 */
package com.mirito.shopmall.order.ordersubmit.model;

import java.io.Serializable;

public class BankCardDTO implements Serializable {
    /**
     * 卡主姓名
     */
    public String userName;
    /**
     * 公司名称
     */
    public String companyName;
    /**
     * 银行名称
     */
    public String bankName;
    /**
     * 卡号
     */
    public String cardNo;
    /**
     * cvv2，信用卡背面3位数字
     */
    public String cvv2;
    /**
     * 信用卡的有效期
     */
    public String expiredDate;
    /**
     * 证件号
     */
    public String idNo;
    /**
     * 证件类型
     */
    public int idType;
    /**
     * 绑卡ID
     */
    public String bankCardId;
    /**
     * 卡类型
     */
    public int cardType;
    /**
     * acctName
     * 账户名
     */
    public String acctName;
    /**
     * 绑定的手机号
     */
    public String bindMobile;
    /**
     * 银行图标
     */
    public String logoBig;
    /**
     * 是否支持快钱支付
     */
    public boolean supportQMPay;

    /**
     * Fills only the six cardholder fields. bankName, cvv2, expiredDate, bankCardId, bindMobile,
     * logoBig, cardType and supportQMPay stay null, zero or false until assigned.
     */
    public BankCardDTO(String userName, String companyName, String cardNo, int idType, String idNo,
                       String acctName) {
        this.userName = userName;
        this.companyName = companyName;
        this.cardNo = cardNo;
        this.idType = idType;
        this.idNo = idNo;
        this.acctName = acctName;
    }

    @Override
    public String toString() {
        // Lists ten fields; bankName, bindMobile, logoBig and supportQMPay are left out of the
        // text.
        return "BankCardDTO{" +
                "acctName='" + acctName + '\'' +
                ", cardNo='" + cardNo + '\'' +
                ", companyName='" + companyName + '\'' +
                ", cvv2='" + cvv2 + '\'' +
                ", expiredDate='" + expiredDate + '\'' +
                ", idNo='" + idNo + '\'' +
                ", idType=" + idType +
                ", userName='" + userName + '\'' +
                ", bankCardId='" + bankCardId + '\'' +
                ", cardType=" + cardType +
                '}';
    }
}
