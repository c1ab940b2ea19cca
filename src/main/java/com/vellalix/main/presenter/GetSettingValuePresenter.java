/*
 * Pairs each setting the pages read with the key it is stored under, and looks that key up in
 * SPStorage through the context given at construction. Callers pass a constant's value field to
 * getValueByKey.
 */
package com.vellalix.main.presenter;

import android.content.Context;

import com.vellalix.common.tools.SPStorage;

/** Reads the app's setting values (texts and links the server configures) from the stored settings. */
public class GetSettingValuePresenter {

    /** The settings the pages read; value is the setting's key. */
    public enum SettingValues {
        红包使用规则URL("bonusUseRuleUrl"),
        多支付弹窗仅支持在线支付文案("multiPayOnlineOnlyText"),
        多支付弹窗支持在线支付和货到付款文案("multiPayOnlineAndCashText"),
        仅支持货到付款文案("multiPayCashOnlyText"),
        预售产品标签("presaleProductTag"),
        订单立减总金额显示标题("orderReduceAmountTitle"),
        订单提交顶部地址提示文案("orderSubmitAddressTip"),
        优惠码使用描述("promoCodeDescUrl"),
        预售订单自提描述("presaleSelfPickDesc"),
        订单自提描述("selfPickDesc");

        /**
         * The key passed to getValueByKey; for example, 预售产品标签.value is "presaleProductTag".
         */
        public final String value;

        SettingValues(String value) {
            this.value = value;
        }
    }

    private final Context context;

    public GetSettingValuePresenter(Context context) {
        this.context = context;
    }

    /** The setting's value, "" when the app has none (callers then use their own text). */
    public String getValueByKey(String key) {
        String value = SPStorage.getSettingValue(context, key);
        // Mapping null here lets callers test isEmpty() without a null check first.
        return value == null ? "" : value;
    }
}
