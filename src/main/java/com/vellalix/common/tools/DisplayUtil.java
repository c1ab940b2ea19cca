/*
 * Provides stateless helpers: a dp conversion using the system display density, and trimming of
 * decimal strings.
 */
package com.vellalix.common.tools;

import android.content.res.Resources;

/** Unit conversion and number display helpers. */
public class DisplayUtil {

    /** dp to pixels at the screen density, not rounded (callers add 0.5 and cast to round). */
    public static float dp2px(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    /** Drops trailing zeros and a trailing dot: "3.0" gives "3", "3.50" gives "3.5", "0.0" gives "0". */
    public static String subZeroAndDot(String number) {
        if (number == null || number.indexOf('.') < 0) {
            return number;
        }
        // The dot check above keeps "100" whole; without it the first regex would turn it into
        // "1".
        return number.replaceAll("0+$", "").replaceAll("\\.$", "");
    }
}
