// Stand-in for the vlayout library's LayoutHelper, written for this project from the module's calls
// (not the library's code). It describes how one sub-adapter's rows are laid out inside a
// DelegateAdapter: item count, top margin, background colour, span count and gaps.
package com.alibaba.android.vlayout;

public abstract class LayoutHelper {

    private int itemCount;
    private int marginTop;
    private int bgColor;

    /** Sets the number of items this helper lays out (the delegate keeps it in step with the adapter). */
    public void c(int itemCount) {
        this.itemCount = Math.max(0, itemCount);
    }

    /** Sets the background colour drawn behind the section's rows (0 draws none). */
    public void d(int bgColor) {
        this.bgColor = bgColor;
    }

    /** Sets the space in pixels above the section's first row. */
    public void p(int marginTop) {
        this.marginTop = marginTop;
    }

    public int getItemCount() {
        return itemCount;
    }

    public int getMarginTop() {
        return marginTop;
    }

    public int getBgColor() {
        return bgColor;
    }

    /** Columns per row; 1 for a linear section. */
    public int getSpanCount() {
        return 1;
    }

    /** Vertical space between rows of the section. */
    public abstract int getVGap();

    /** Horizontal space between columns of the section. */
    public int getHGap() {
        return 0;
    }

    /** Whether the items of an unfilled last row stretch to fill it. */
    public boolean isAutoExpand() {
        return false;
    }
}
