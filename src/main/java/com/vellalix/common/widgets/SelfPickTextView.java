/*
 * Formats a BigDecimal price and its unit into one line, then makes the view visible.
 */
package com.vellalix.common.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.math.BigDecimal;
import java.math.RoundingMode;

/** The self-pick price of a product, e.g. "自提价 45.00元/箱"; shown once set. */
public class SelfPickTextView extends TextView {

    public SelfPickTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShow(BigDecimal price, String priceUnit) {
        // Rounds half up to two places, so 44.995 gives 45.00, and null shows 0.00. toPlainString
        // avoids exponent notation.
        String amount = price == null ? "0.00" : price.setScale(2, RoundingMode.HALF_UP).toPlainString();
        setText("自提价 " + amount + (priceUnit == null || priceUnit.isEmpty() ? "元" : "元/" + priceUnit));
        setVisibility(View.VISIBLE);
    }
}
