/*
 * Shows short toasts. The resource overloads resolve the text and then go through the string
 * overload, so all of them share its checks.
 */
package com.alvovo.tools.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Short toasts. Empty messages and a missing context show nothing.
 */
public class ToastUtils {

    public static void show(Context context, String message) {
        if (context != null && !TextUtils.isEmpty(message)) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    public static void show(Context context, int resId) {
        // Checked here because getString needs the context before the string overload can test it.
        if (context != null) {
            show(context, context.getString(resId));
        }
    }

    public static void showRes(Context context, int resId) {
        show(context, resId);
    }
}
