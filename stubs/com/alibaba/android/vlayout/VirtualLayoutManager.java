// Stand-in for the vlayout library's VirtualLayoutManager, written for this project from the
// module's calls (not the library's code). It is a vertical grid-capable LinearLayoutManager: a
// DelegateAdapter sets its span count and span lookup so that grid sections show several items per
// row and linear sections one; without one it lays out a plain vertical list.
package com.alibaba.android.vlayout;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

public class VirtualLayoutManager extends GridLayoutManager {

    public VirtualLayoutManager(Context context) {
        super(context, 1);
    }
}
