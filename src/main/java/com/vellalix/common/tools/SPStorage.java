/*
 * Wraps two private SharedPreferences files opened through the application context, so any Context
 * reaches the same files. putJson writes beans as Gson JSON, and a null bean removes the key. A
 * missing key reads as null, except that getUserDetail returns an empty UserDetailVO and getToken
 * returns "". apply queues the disk write, but the new value is readable at once.
 */
package com.vellalix.common.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vellalix.common.rsbean.UserAddressVO;
import com.vellalix.common.rsbean.UserDetailVO;
import com.vellalix.commonbusiness.common.bean.resp.BatchSettingVO;
import com.vellalix.main.presenter.GetAppSettingPresenter;

import java.util.List;

/**
 * The app's stored data. File {@link #USER_FILE}: the user's detail, token and addresses and the
 * app setting (beans as JSON). File {@link #SETTING_FILE}: the app's setting values, one string
 * per setting key.
 */
public class SPStorage {
    public static final String USER_FILE = "user_storage";
    public static final String SETTING_FILE = "app_settings";

    public static final String KEY_USER_DETAIL = "userDetail";
    public static final String KEY_TOKEN = "token";
    public static final String KEY_FX_USER = "isFXUser";
    public static final String KEY_CHANGE_CITY = "changeCity";
    public static final String KEY_DEVICE_ID = "deviceId";
    public static final String KEY_USEABLE_ADDRESS = "userUseableAddress";
    public static final String KEY_DEFAULT_ADDRESS = "userAppDefaultAddress";
    public static final String KEY_APP_SETTING = "appSetting";

    private static final Gson GSON = new Gson();

    /** The user file, for the app's own user flags (token, FX user, changed city, device id). */
    public static SharedPreferences user(Context context) {
        // Going through the application context keeps no Activity reference and gives every caller
        // the same preferences instance.
        return context.getApplicationContext().getSharedPreferences(USER_FILE, Context.MODE_PRIVATE);
    }

    private static void putJson(Context context, String key, Object value) {
        // Removing the key, rather than storing "null", makes a later read find no key and return
        // null without parsing.
        if (value == null) {
            user(context).edit().remove(key).apply();
        } else {
            user(context).edit().putString(key, GSON.toJson(value)).apply();
        }
    }

    /** The app setting last stored by GetAppSettingPresenter; made from the setting values when none is stored yet. */
    public static BatchSettingVO getAppSetting(Context context) {
        // When nothing is stored, startGetAppSetting is called and the key is read again. If it is
        // still absent, json stays null and Gson returns null.
        String json = user(context).getString(KEY_APP_SETTING, null);
        if (json == null) {
            new GetAppSettingPresenter(context).startGetAppSetting();
            json = user(context).getString(KEY_APP_SETTING, null);
        }
        return GSON.fromJson(json, BatchSettingVO.class);
    }

    public static void setAppSetting(Context context, BatchSettingVO setting) {
        putJson(context, KEY_APP_SETTING, setting);
    }

    /** The value of one app setting, null when the app has none. */
    public static String getSettingValue(Context context, String key) {
        // Reads the second file, whose keys are separate from the user file's keys.
        return context.getApplicationContext().getSharedPreferences(SETTING_FILE, Context.MODE_PRIVATE).getString(key, null);
    }

    /** Stores the addresses the user can order to; null clears them. */
    public static void setUserUseableAddress(Context context, List<UserAddressVO> addresses) {
        putJson(context, KEY_USEABLE_ADDRESS, addresses);
    }

    /** The stored usable addresses, null when none are stored. */
    public static List<UserAddressVO> getUserUseableAddress(Context context) {
        String json = user(context).getString(KEY_USEABLE_ADDRESS, null);
        // The TypeToken keeps the element type, so the elements come back as UserAddressVO and not
        // as Gson maps.
        return json == null ? null : GSON.<List<UserAddressVO>>fromJson(json, new TypeToken<List<UserAddressVO>>() {
        }.getType());
    }

    /** Stores the address the app uses by default; null clears it. */
    public static void setUserAppDefaultAddress(Context context, UserAddressVO address) {
        putJson(context, KEY_DEFAULT_ADDRESS, address);
    }

    public static UserAddressVO getUserAppDefaultAddress(Context context) {
        String json = user(context).getString(KEY_DEFAULT_ADDRESS, null);
        return json == null ? null : GSON.fromJson(json, UserAddressVO.class);
    }

    /** The logged-in user's detail; an empty one when none is stored. */
    public static UserDetailVO getUserDetail(Context context) {
        String json = user(context).getString(KEY_USER_DETAIL, null);
        // The empty fallback lets callers use getSaleUserMobileNo without a null check.
        UserDetailVO detail = json == null ? null : GSON.fromJson(json, UserDetailVO.class);
        return detail == null ? new UserDetailVO() : detail;
    }

    /** The login token, "" when not logged in. */
    public static String getToken(Context context) {
        return user(context).getString(KEY_TOKEN, "");
    }
}
