/*
 * Draws a bar of one colour below every row of a RecyclerView except the last. It also reserves
 * that bar's height as each row's bottom offset, so rows are pushed apart rather than drawn over.
 * getItemOffsets and onDraw apply the same position test, so the reserved space and the painted
 * bars always match. The Builder reads colour and height from resources once and passes the
 * numbers to the private constructor.
 */
package com.alvovo.tools.recyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Horizontal dividers of one colour and height between the rows of a vertical list (none after
 * the last row). Built with Builder: colorResId(colour res), sizeResId(size dimen res), build().
 */
public class HorizontalDividerItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();
    private final int size;

    private HorizontalDividerItemDecoration(int color, int size) {
        paint.setColor(color);
        this.size = size;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // With 5 items, positions 0 to 3 get size pixels below them and position 4 gets none. A
        // view whose adapter position is NO_POSITION, such as one being removed, also gets no gap.
        if (position != RecyclerView.NO_POSITION && position < state.getItemCount() - 1) {
            outRect.set(0, 0, 0, size);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position != RecyclerView.NO_POSITION && position < state.getItemCount() - 1) {
                // Adding the translation makes the bar follow a row while it animates. The bar
                // spans the list's width inside its left and right padding.
                int top = child.getBottom() + (int) child.getTranslationY();
                c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + size, paint);
            }
        }
    }

    public static class Builder {
        private final Context context;
        private int color;
        /**
         * Without the setters, the height stays 1 pixel and the colour stays 0, which is fully
         * transparent.
         */
        private int size = 1;

        public Builder(Context context) {
            this.context = context;
        }

        /** Divider colour, from a colour resource. */
        public Builder colorResId(int colorRes) {
            color = ContextCompat.getColor(context, colorRes);
            return this;
        }

        /** Divider height, from a dimension resource. */
        public Builder sizeResId(int sizeRes) {
            size = context.getResources().getDimensionPixelSize(sizeRes);
            return this;
        }

        /** Builds the decoration. */
        public HorizontalDividerItemDecoration build() {
            return new HorizontalDividerItemDecoration(color, size);
        }
    }
}
