// Stand-in for the vlayout library's LinearLayoutHelper, written for this project from the module's
// calls (not the library's code): one item per row, rows divided by dividerHeight pixels.
package com.alibaba.android.vlayout.layout;

import com.alibaba.android.vlayout.LayoutHelper;

public class LinearLayoutHelper extends LayoutHelper {

    private final int dividerHeight;

    public LinearLayoutHelper() {
        this(0);
    }

    public LinearLayoutHelper(int dividerHeight) {
        this.dividerHeight = dividerHeight;
    }

    @Override
    public int getVGap() {
        return dividerHeight;
    }
}
