/*
 * Display helpers. formatDouble passes straight to StringUtil.formatDecimal. DisplayPrice.parse
 * splits a price text into a leading number and the remaining text so the two can be styled apart.
 */
package com.lantarix.util;

import com.alvovo.tools.utils.StringUtil;

/** Number display helpers. */
public class Tools {

    /** The number rounded to two decimals without trailing zeros: 12.50 gives "12.5", 10.0 gives "10". */
    public static String formatDouble(double value) {
        return StringUtil.formatDecimal(value);
    }

    /** A display price ("128.5/箱") split into its integer part (shown bold) and the rest with the unit. */
    public static class DisplayPrice {
        public String priceIntStr = "";
        public String priceLastStr = "";
        private boolean gone;

        /**
         * Splits price at its decimal point; the decimals are cut to at most maxDecimals digits
         * (trailing zeros dropped). An empty price gives a DisplayPrice that is gone.
         */
        public static DisplayPrice parse(String price, int maxDecimals) {
            DisplayPrice dp = new DisplayPrice();
            if (price == null || price.trim().isEmpty()) {
                // A gone price leaves both strings empty.
                dp.gone = true;
                return dp;
            }
            String text = price.trim();
            int end = 0;
            // The number is the longest leading run of digits and dots. A price that starts with
            // any other character, such as "¥12", gives an empty number, so priceIntStr is "" and
            // priceLastStr is "¥12".
            while (end < text.length() && (Character.isDigit(text.charAt(end)) || text.charAt(end) == '.')) {
                end++;
            }
            String number = text.substring(0, end);
            String rest = text.substring(end);
            int dot = number.indexOf('.');
            if (dot < 0) {
                dp.priceIntStr = number;
                dp.priceLastStr = rest;
                return dp;
            }
            String decimals = number.substring(dot + 1);
            // Decimals are cut, not rounded. "128.567/kg" with maxDecimals 2 keeps "56", giving
            // priceIntStr "128" and priceLastStr ".56/kg". "10.00kg" loses both zeros and gives
            // "10" and "kg", and maxDecimals 0 drops every decimal.
            if (decimals.length() > maxDecimals) {
                decimals = decimals.substring(0, maxDecimals);
            }
            decimals = decimals.replaceAll("0+$", "");
            dp.priceIntStr = number.substring(0, dot);
            dp.priceLastStr = (decimals.isEmpty() ? "" : "." + decimals) + rest;
            return dp;
        }

        public boolean isGone() {
            return gone;
        }
    }
}
