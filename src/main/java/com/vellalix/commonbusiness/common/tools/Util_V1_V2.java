/*
 * Static helpers for pages. The token and user flags come from SPStorage, the version name from
 * PackageManager, and the device id from Settings.Secure with a stored random fallback. dialPhone
 * starts the dial screen and adds a new-task flag when the context is not an activity.
 */
package com.vellalix.commonbusiness.common.tools;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import com.vellalix.common.tools.SPStorage;

import java.util.UUID;

/** User and device facts the pages need, read from the app's stored data and the system. */
public class Util_V1_V2 {

    /** The login token; empty when not logged in. */
    public static String getToken(Context context) {
        return SPStorage.getToken(context);
    }

    /** Opens the dialer with the number filled in (the user places the call). */
    public static void dialPhone(Context context, String phone) {
        // ACTION_DIAL needs no call permission; the number goes into the tel: URI exactly as
        // given.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        if (!(context instanceof android.app.Activity)) {
            // Starting an activity from a context that is not an activity requires
            // FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** The app's version name, "" when the package cannot be read. */
    public static String getApkVersion(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** The device's Android id; where there is none, an id made once and kept. */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null or empty Android id falls through to the stored id.
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        // A stored id is reused, so the fallback stays the same across launches.
        id = SPStorage.user(context).getString(SPStorage.KEY_DEVICE_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            // apply writes in the background; the new id is returned at once.
            SPStorage.user(context).edit().putString(SPStorage.KEY_DEVICE_ID, id).apply();
        }
        return id;
    }

    /** Whether the user is a distribution (分销) user, who sees distribution prices. */
    public static boolean isFXUser(Context context) {
        // False when the flag has never been stored.
        return SPStorage.user(context).getBoolean(SPStorage.KEY_FX_USER, false);
    }

    /** Whether the user has switched city since the cart was filled; orders cannot be submitted then. */
    public static boolean getChangeCity(Context context) {
        // False when the flag has never been stored.
        return SPStorage.user(context).getBoolean(SPStorage.KEY_CHANGE_CITY, false);
    }
}
