/*
 * Serializable credit-auth record with account state, auth state, auth time and two amounts, plus
 * two small derived readers.
 */
package com.mirito.shopmall.order.ordersubmit.model;

import com.vellalix.common.tools.ApiConstants;

import java.io.Serializable;

/**
 * @description 快速支付认证信息
 */

public class RSUserCreditAuth implements Serializable {
    public int accountState;
    public int authState;
    public String authTime;// 账户认证时间
    public double totalAmount;// 账户总额
    public double usedAmount;// 账户已用余额

    /**
     * True only when accountState equals 1; 0 or any other code gives false.
     */
    public boolean isPassAccount() {
        if (accountState == 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Reads authState, not accountState, maps it through ApiConstants.BaiLingPayState.getStateName
     * and appends ">>".
     */
    public String getAccountState() {
        return ApiConstants.BaiLingPayState.getStateName(authState) + ">>";
    }

    @Override
    public String toString() {
        return "RSUserCreditAuth{" +
                "accountState=" + accountState +
                ", authState=" + authState +
                ", authTime='" + authTime + '\'' +
                ", totalAmountUsedCoupon=" + totalAmount +
                ", usedAmount=" + usedAmount +
                '}';
    }
}
