/*
 * Shows the tail of a bank card number.
 */
package com.vellalix.common.tools;

/** Bank card number display. */
public class BankCardName {

    /** The last four digits of the card number (spaces ignored); a shorter number is returned whole. */
    public static String getLastNumbers(String cardNo) {
        if (cardNo == null) {
            return "";
        }
        String digits = cardNo.replace(" ", "");
        // For example, "1234 5678 9012" becomes "123456789012" and returns "9012"; "12 3" returns
        // "123".
        return digits.length() <= 4 ? digits : digits.substring(digits.length() - 4);
    }
}
