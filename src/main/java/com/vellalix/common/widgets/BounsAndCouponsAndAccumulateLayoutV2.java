/*
 * Horizontal row of bordered red text tags built from a ProductTagVO. setShow clears the row and
 * adds one tag for each positive amount, in the order bonus, coupon, score. It then hides the row
 * if no tag was added. addTag builds each tag with padding, border, corner and margin scaled by
 * screen density.
 */
package com.vellalix.common.widgets;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvovo.tools.utils.StringUtil;
import com.lantarix.util.Tools;
import com.vellalix.common.rsbean.ProductTagVO;

/**
 * A row of what buying the product gives on top: "送红包 ¥x", "送优惠券 ¥x", "送酒币 n个". Hidden
 * when it gives nothing.
 */
public class BounsAndCouponsAndAccumulateLayoutV2 extends LinearLayout {
    private static final int TAG_COLOR = 0xFFE53935;

    public BounsAndCouponsAndAccumulateLayoutV2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public void setShow(ProductTagVO tag) {
        // Clearing first lets a recycled row be rebound without stacking up old tags.
        removeAllViews();
        if (tag != null) {
            if (tag.giveBonusAmount > 0) {
                addTag("送红包 " + StringUtil.getCurrencySymbol() + Tools.formatDouble(tag.giveBonusAmount));
            }
            if (tag.giveCouponAmount > 0) {
                addTag("送优惠券 " + StringUtil.getCurrencySymbol() + Tools.formatDouble(tag.giveCouponAmount));
            }
            if (tag.giveWineScore > 0) {
                // The cast to int truncates the score, so 12.9 shows as 12.
                addTag("送酒币 " + (int) tag.giveWineScore + "个");
            }
        }
        // A null tag, or amounts that are all zero or negative, leaves no children, and the row
        // then takes no space.
        setVisibility(getChildCount() > 0 ? View.VISIBLE : View.GONE);
    }

    private void addTag(String text) {
        float density = getResources().getDisplayMetrics().density;
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        tv.setTextColor(TAG_COLOR);
        // The padding is 3 dp at the sides and 1 dp above and below, cut down to whole pixels.
        tv.setPadding((int) (3 * density), (int) density, (int) (3 * density), (int) density);
        GradientDrawable border = new GradientDrawable();
        // At least 1 px, so the hairline still shows when 0.5 dp truncates to 0; at density 1.5
        // that is 0.75, which becomes 0 and then 1.
        border.setStroke(Math.max(1, (int) (0.5f * density)), TAG_COLOR);
        border.setCornerRadius(2 * density);
        tv.setBackground(border);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.rightMargin = (int) (4 * density);
        addView(tv, params);
    }
}
