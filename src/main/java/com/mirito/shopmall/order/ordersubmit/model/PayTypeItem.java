/*
 * Holds one payment option for the order screen as a serializable item with public, freely mutable
 * fields, and derives the small sub-label shown under it. Both getSubText overloads read only
 * payType and anthState, compare them with ApiConstants.PayType and AuthState codes, and return
 * null whenever no label applies.
 */
package com.mirito.shopmall.order.ordersubmit.model;

import com.vellalix.common.tools.ApiConstants;

import java.io.Serializable;

/**
 * @description 支付方式item
 */

public class PayTypeItem implements Serializable{
    public int payType;
    /**
     * Holds an ApiConstants.AuthState code; the getSubText methods choose their label from it.
     */
    public int anthState;
    public String info;
    public boolean checked = false;
    public int imgRes;
    public BankCardVO bankCard;
    public boolean isUseNewCard;
    public boolean hideDivider;//是否隐藏底部分割线
    public String payTypeText;
    public String payTypeSubText;

    public double accountSurplusAmount;//使用快速支付或百凌支付，账户信息：可用额度

    @Override
    public String toString() {
        return "PayTypeItem{" +
                "payType=" + payType +
                ", anthState=" + anthState +
                ", info='" + info + '\'' +
                ", checked=" + checked +
                ", imgRes=" + imgRes +
                ", bankCard=" + bankCard +
                ", isUseNewCard=" + isUseNewCard +
                '}';
    }

    /**
     * Labels apply only to 快钱支付 and 百凌支付, and any other payType returns null. The checks run in
     * order: 未申请 or 已解绑, then 审核拒绝, then 待审核. Only when none of these match does a 快钱支付 item get
     * the bank-card label, so a 百凌支付 item in any other state returns null.
     */
    public String getSubText() {
        String str = null;
        if (payType == ApiConstants.PayType.快钱支付.type || payType == ApiConstants.PayType.百凌支付.type) {
            if (anthState == ApiConstants.AuthState.未申请.type || anthState == ApiConstants.AuthState.已解绑.type) {
                str = "立即认证>>";
            } else if (anthState == ApiConstants.AuthState.审核拒绝.type) {
                str = "认证未通过>>";
            } else if (anthState == ApiConstants.AuthState.待审核.type) {
                str = "认证审核中>>";
            } else if (payType == ApiConstants.PayType.快钱支付.type) {
                str = "绑定银行卡>>";
            }
        }
        return str;
    }

    /**
     * Runs the same chain as getSubText(), except that the final bank-card label also needs
     * isPassState to be true. With false, a 快钱支付 item in any unlisted state returns null.
     */
    public String getSubText(boolean isPassState) {
        String str = null;
        if (payType == ApiConstants.PayType.快钱支付.type || payType == ApiConstants.PayType.百凌支付.type) {
            if (anthState == ApiConstants.AuthState.未申请.type || anthState == ApiConstants.AuthState.已解绑.type) {
                str = "立即认证>>";
            } else if (anthState == ApiConstants.AuthState.审核拒绝.type) {
                str = "认证未通过>>";
            } else if (anthState == ApiConstants.AuthState.待审核.type) {
                str = "认证审核中>>";
            } else if (isPassState && payType == ApiConstants.PayType.快钱支付.type) {
                str = "绑定银行卡>>";
            }
        }
        return str;
    }
}
