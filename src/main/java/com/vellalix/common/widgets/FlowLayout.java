/*
 * ViewGroup that builds bordered text tags and wraps them into lines. setFlowLayoutTags and
 * setFlowLayout both go through showTags, which replaces all the children. onMeasure and onLayout
 * then run the same greedy left-to-right placement with a fixed gap. The first pass sizes the view
 * and the second positions the children, so their wrapping rules must stay in step.
 */
package com.vellalix.common.widgets;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** Product tags laid out left to right, wrapping onto new lines as the width runs out. */
public class FlowLayout extends ViewGroup {
    private static final int TAG_COLOR = 0xFFE53935;
    private static final int BLUE = 0xFF1E88E5;

    /**
     * Used both between tags on a line and between lines.
     */
    private final int gap;
    /**
     * Read only by setFlowLayout, so it must be set before that call to take effect.
     */
    private boolean lastTextViewIsBlue;

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        gap = dp(4);
    }

    private int dp(float dp) {
        // Adding 0.5 rounds to the nearest pixel; 0.5 dp at density 1.5 is 0.75, which becomes 1.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Whether the last tag of setFlowLayout is drawn blue (the others red). */
    public void setLastTextViewIsBlue(boolean blue) {
        this.lastTextViewIsBlue = blue;
    }

    /** Shows the product's tag items (ProductSkuVO.getProductTagItems(): tag texts), all in one colour. */
    public void setFlowLayoutTags(List tagItems) {
        // Null entries are dropped and every other entry is shown through toString.
        List<String> texts = new ArrayList<>();
        if (tagItems != null) {
            for (Object item : tagItems) {
                if (item != null) {
                    texts.add(item.toString());
                }
            }
        }
        showTags(texts, false);
    }

    /** Shows the given tag texts. */
    public void setFlowLayout(List<String> tags) {
        showTags(tags, lastTextViewIsBlue);
    }

    private void showTags(List<String> tags, boolean lastBlue) {
        removeAllViews();
        if (tags == null) {
            return;
        }
        for (int i = 0; i < tags.size(); i++) {
            // With lastBlue set, three tags come out red, red, blue.
            int color = lastBlue && i == tags.size() - 1 ? BLUE : TAG_COLOR;
            TextView tag = new TextView(getContext());
            tag.setText(tags.get(i));
            tag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            tag.setTextColor(color);
            tag.setSingleLine(true);
            tag.setPadding(dp(3), dp(1), dp(3), dp(1));
            GradientDrawable border = new GradientDrawable();
            border.setStroke(Math.max(1, dp(0.5f)), color);
            border.setCornerRadius(dp(2));
            tag.setBackground(border);
            addView(tag, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // When the width is UNSPECIFIED, such as inside a horizontal scroller, every tag stays on
        // one line.
        boolean bounded = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
        int maxLine = widthSize - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int lineHeight = 0;
        int height = 0;
        int widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            // The x > 0 test places a tag wider than the line alone on its own line, instead of
            // wrapping before an empty line.
            if (bounded && x > 0 && x + w > maxLine) {
                height += lineHeight + gap;
                x = 0;
                lineHeight = 0;
            }
            // x carries a trailing gap after each tag, which the next line subtracts again when
            // measuring the widest line.
            x += w + gap;
            widest = Math.max(widest, x - gap);
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        // The last line is added here because no wrap followed it; two lines of 20 px tags with a
        // 6 px gap give 46 px before padding.
        height += lineHeight + getPaddingTop() + getPaddingBottom();
        int width = widest + getPaddingLeft() + getPaddingRight();
        // resolveSize keeps the size for EXACTLY and caps it at the limit for AT_MOST.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The right edge available inside the right padding, in the view's own coordinates.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // This is the same wrap test as in onMeasure, but measured against the width actually
            // laid out, and it applies whatever the measure mode was.
            if (x > getPaddingLeft() && x + w > maxRight) {
                y += lineHeight + gap;
                x = getPaddingLeft();
                lineHeight = 0;
            }
            // Children keep their measured sizes and sit against the top of their line.
            child.layout(x, y, x + w, y + h);
            x += w + gap;
            lineHeight = Math.max(lineHeight, h);
        }
    }
}
