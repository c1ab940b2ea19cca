// Stand-in for the vlayout library's InnerRecycledViewPool, written for this project from the
// module's calls (not the library's code): the RecyclerView's shared view pool, with per-type caps
// set through setMaxRecycledViews.
package com.alibaba.android.vlayout.extend;

import android.support.v7.widget.RecyclerView;

public class InnerRecycledViewPool extends RecyclerView.RecycledViewPool {
}
