// Stand-in for the vlayout library's GridLayoutHelper, written for this project from the module's
// calls (not the library's code): items laid out spanCount to a row with gaps between rows and
// columns.
package com.alibaba.android.vlayout.layout;

import com.alibaba.android.vlayout.LayoutHelper;

public class GridLayoutHelper extends LayoutHelper {

    private final int spanCount;
    private boolean autoExpand = true;
    private int vGap;
    private int hGap;

    public GridLayoutHelper(int spanCount) {
        this.spanCount = Math.max(1, spanCount);
    }

    /** Sets whether the items of an unfilled last row stretch to fill it. */
    public void a(boolean autoExpand) {
        this.autoExpand = autoExpand;
    }

    /** Sets the vertical gap between rows, in pixels. */
    public void l(int vGap) {
        this.vGap = vGap;
    }

    /** Sets the horizontal gap between columns, in pixels. */
    public void m(int hGap) {
        this.hGap = hGap;
    }

    @Override
    public int getSpanCount() {
        return spanCount;
    }

    @Override
    public int getVGap() {
        return vGap;
    }

    @Override
    public int getHGap() {
        return hGap;
    }

    @Override
    public boolean isAutoExpand() {
        return autoExpand;
    }
}
