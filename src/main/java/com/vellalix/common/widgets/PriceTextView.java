/*
 * Builds a styled price string. Both public setters format the amount in their own way and pass
 * the prefix, amount and suffix to show. show colours and enlarges only the amount's range, then
 * sets the text.
 */
package com.vellalix.common.widgets;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.alvovo.tools.utils.StringUtil;

/** A price line: a prefix, the amount in red and a little larger, then the unit or suffix. */
public class PriceTextView extends TextView {
    private static final int PRICE_COLOR = 0xFFE53935;

    public PriceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * prefix + price + "元/" + unit, e.g. "批价 12.50元/箱". mode 0 shows two decimals; any other
     * mode drops trailing zeros ("12.5").
     */
    public void setPrice(String prefix, double price, String unit, int mode) {
        String amount = mode == 0 ? StringUtil.formatAmount(price) : StringUtil.formatDecimal(price);
        // Without a unit the suffix is just 元, as in 12.50元.
        String suffix = unit == null || unit.isEmpty() ? "元" : "元/" + unit;
        show(prefix, amount, suffix);
    }

    /** prefix + currency symbol + amount with two decimals + suffix, e.g. "实际抵扣 ¥20.00". */
    public void setPriceDoubleNumber(String prefix, double amount, String suffix) {
        show(prefix, StringUtil.formatAmountWithSymbol(amount), suffix);
    }

    private void show(String prefix, String amount, String suffix) {
        // A null prefix becomes empty, so the amount then starts at index 0.
        SpannableStringBuilder text = new SpannableStringBuilder(prefix == null ? "" : prefix);
        int start = text.length();
        text.append(amount);
        // The exclusive-exclusive spans cover exactly the amount, so the suffix appended
        // afterwards is not styled.
        text.setSpan(new ForegroundColorSpan(PRICE_COLOR), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The amount is drawn at 1.15 times the view's text size.
        text.setSpan(new RelativeSizeSpan(1.15f), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A null suffix is left out.
        if (suffix != null) {
            text.append(suffix);
        }
        setText(text);
    }
}
