/*
 * Builds a BatchSettingVO from two stored setting strings and saves it through
 * SPStorage.setAppSetting. Each call to startGetAppSetting does this synchronously.
 */
package com.vellalix.main.presenter;

import android.content.Context;

import com.vellalix.common.tools.SPStorage;
import com.vellalix.commonbusiness.common.bean.resp.BatchSettingVO;

/**
 * Refreshes the app setting (SPStorage.getAppSetting) from the app's setting values:
 * "openBLPay" ("true"/"1" turns 百凌 pay on) and "orderPayExpireTime" (minutes to pay, 45 when
 * absent or not a number).
 */
public class GetAppSettingPresenter {
    public static final String KEY_OPEN_BL_PAY = "openBLPay";
    public static final String KEY_ORDER_PAY_EXPIRE_TIME = "orderPayExpireTime";
    static final int DEFAULT_PAY_EXPIRE_MINUTES = 45;

    private final Context context;

    public GetAppSettingPresenter(Context context) {
        this.context = context;
    }

    public void startGetAppSetting() {
        BatchSettingVO setting = new BatchSettingVO();
        String openBLPay = SPStorage.getSettingValue(context, KEY_OPEN_BL_PAY);
        // Any other value, including null or "yes", leaves 百凌 pay off.
        setting.openBLPay = "true".equalsIgnoreCase(openBLPay) || "1".equals(openBLPay);
        setting.orderPayExpireTime = DEFAULT_PAY_EXPIRE_MINUTES;
        String expire = SPStorage.getSettingValue(context, KEY_ORDER_PAY_EXPIRE_TIME);
        if (expire != null) {
            try {
                // The value is trimmed, so " 30 " gives 30, while "30.5" or "" keep 45. A zero or
                // negative number is kept as it is.
                setting.orderPayExpireTime = Integer.parseInt(expire.trim());
            } catch (NumberFormatException ignored) {
                // keeps the default
            }
        }
        // Each call replaces the whole stored setting.
        SPStorage.setAppSetting(context, setting);
    }
}
