/*
 * Serializable bank card entry for display and selection. It can be built from separate values or
 * from a BankCardDTO, and can be overwritten by copying another instance. subStr formats the tail
 * of a card number.
 */
package com.mirito.shopmall.order.ordersubmit.model;

import android.text.TextUtils;

import java.io.Serializable;

public class BankCardVO implements Serializable {
    /**
     * 绑卡ID
     */
    public String bankCardId;
    /**
     * 卡号
     */
    public String cardNo;
    /**
     * 银行编码
     */
    public String bankCode;
    /**
     * 银行图标
     */
    public String logoBig;
    /**
     * 绑定的手机号
     */
    public String bindMobile;
    /**
     * 银行名称
     */
    public String bankName;
    /**
     * 卡类型
     */
    public int cardType;
    /**
     * 是否支持快钱支付
     */
    public boolean supportQMPay;
    /**
     * 是否被选中
     */
    public boolean isChecked = false;
    /**
     * 卡主姓名
     */
    public String acctName;
    /**
     * 选中标记
     */
    public boolean checked;
    /**
     * cvCode 信用卡背面的三位数字
     */
    public String cvCode;
    /**
     * expiredDate 有效期
     */
    public String expiredDate;
    /**
     * idCardNo:身份证号
     */
    public String idCardNo;

    /**
     * Leaves supportQMPay, isChecked, checked, cvCode, expiredDate and idCardNo at their defaults.
     */
    public BankCardVO(String bankCardId, String cardNo, String bankCode, String bankName, int cardType,
                      String bindMobile, String logoBig, String acctName) {
        this.bankCardId = bankCardId;
        this.cardNo = cardNo;
        this.bankCode = bankCode;
        this.bankName = bankName;
        this.cardType = cardType;
        this.bindMobile = bindMobile;
        this.logoBig = logoBig;
        this.acctName = acctName;
    }

    /**
     * Takes the card id from the parameter, not the DTO, and copies only account name, number,
     * supportQMPay and card type. A null DTO leaves every field at its default, bankCardId
     * included.
     */
    public BankCardVO(BankCardDTO bankCardDTO, String bankCardId) {
        if (null != bankCardDTO) {
            this.acctName = bankCardDTO.acctName;
            this.bankCardId = bankCardId;
            this.cardNo = bankCardDTO.cardNo;
            this.supportQMPay = bankCardDTO.supportQMPay;
            this.cardType = bankCardDTO.cardType;
        }
    }

    /**
     * Copies all fourteen fields from the given card into this instance, both isChecked and
     * checked included; a null argument throws NullPointerException.
     */
    public void setBankCardVO(BankCardVO bankCardVO) {
        this.bankCardId = bankCardVO.bankCardId;
        this.cardNo = bankCardVO.cardNo;
        this.bankCode = bankCardVO.bankCode;
        this.bankName = bankCardVO.bankName;
        this.cardType = bankCardVO.cardType;
        this.bindMobile = bankCardVO.bindMobile;
        this.logoBig = bankCardVO.logoBig;
        this.isChecked = bankCardVO.isChecked;
        this.acctName = bankCardVO.acctName;
        this.checked = bankCardVO.checked;
        this.supportQMPay = bankCardVO.supportQMPay;
        this.cvCode = bankCardVO.cvCode;
        this.expiredDate = bankCardVO.expiredDate;
        this.idCardNo = bankCardVO.idCardNo;
    }

    public String subStr(String bankNo) {
        // Null or empty input gives an empty string.
        if (TextUtils.isEmpty(bankNo)) {
            return "";
        }
        // Wraps the last four characters in parentheses, e.g. "12345678" gives "(5678)"; a
        // non-empty string shorter than four characters makes substring throw.
        return "(" + bankNo.substring(bankNo.length() - 4, bankNo.length()) + ")";
    }

    @Override
    public String toString() {
        // Omits supportQMPay, checked, cvCode, expiredDate and idCardNo from the text.
        return "BankCardVO{" +
                "bankCardId='" + bankCardId + '\'' +
                ", cardNo='" + cardNo + '\'' +
                ", bankCode='" + bankCode + '\'' +
                ", bankName='" + bankName + '\'' +
                ", cardType=" + cardType +
                ", bindMobile='" + bindMobile + '\'' +
                ", logoBig='" + logoBig + '\'' +
                ", isChecked=" + isChecked +
                ", acctName='" + acctName + '\'' +
                '}';
    }

    public void setIdCardNo(String idCardNo) {
        this.idCardNo = idCardNo;
    }

}
