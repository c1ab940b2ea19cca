/*
 * Static helpers for blank checks and shop display texts. They cover the currency sign, count
 * prefixes, and amounts rounded half up to two decimals through BigDecimal.
 */
package com.alvovo.tools.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * String checks and the money/count texts shown in the shop.
 */
public class StringUtil {
    private static final String CURRENCY = "¥";

    /** True for null or text that is only blanks. */
    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }

    /** True for null or "". */
    public static boolean isNullOrEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    public static String getCurrencySymbol() {
        return CURRENCY;
    }

    /**
     * Returns the same sign as getCurrencySymbol.
     */
    public static String getMoneySymbol() {
        return CURRENCY;
    }

    /** Prefix of a discount amount: "-¥". */
    public static String getAmountPrefix() {
        return "-" + CURRENCY;
    }

    /** Prefix of a buy count, as in "x6". */
    public static String getCountPrefix() {
        return "x";
    }

    /** Prefix of a gift quantity, as in "x2瓶". */
    public static String getQuantityPrefix() {
        return "x";
    }

    /** Two decimals, rounded half up: 3 gives "3.00". */
    public static String formatAmount(double value) {
        // BigDecimal.valueOf starts from the double's shortest decimal text, so 2.675 rounds to
        // 2.68 instead of being pulled down by binary error. toPlainString never uses exponent
        // form.
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** A price with two decimals. */
    public static String formatPrice(double value) {
        return formatAmount(value);
    }

    /** "¥" and two decimals. */
    public static String formatAmountWithSymbol(double value) {
        return CURRENCY + formatAmount(value);
    }

    /** At most two decimals, without trailing zeros: 8.50 gives "8.5", 5.0 gives "5". */
    public static String formatDecimal(double value) {
        BigDecimal d = BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros();
        // Zero of any scale is returned as "0" directly. For other values, toPlainString undoes
        // the exponent form that stripping can give: 120.00 strips to 1.2E+2 and still prints as
        // 120.
        return d.signum() == 0 ? "0" : d.toPlainString();
    }
}
