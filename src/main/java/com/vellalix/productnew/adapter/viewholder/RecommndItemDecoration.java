/*
 * Sets item offsets from the span layout of the given GridLayoutManager. Full-width items get no
 * offsets. Each cell's left and right share is derived from its column, so the gaps between
 * columns and the outer margins all equal space.
 */
package com.vellalix.productnew.adapter.viewholder;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spacing of a recommended-products grid: rows spanning the whole width (headers) get none, the
 * product cells get an even gap between columns and rows and at the outer edges.
 */
public class RecommndItemDecoration extends RecyclerView.ItemDecoration {
    private final GridLayoutManager layoutManager;
    private final int space;

    public RecommndItemDecoration(GridLayoutManager layoutManager, Context context) {
        this.layoutManager = layoutManager;
        // Converts 8dp to pixels. Adding 0.5 before truncation rounds to the nearest pixel; for
        // example, density 2.75 gives 22.5, which becomes 22.
        this.space = (int) (8 * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A view that is not bound to an adapter position, such as one being removed, gets no
        // offsets set.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int spanCount = layoutManager.getSpanCount();
        GridLayoutManager.SpanSizeLookup lookup = layoutManager.getSpanSizeLookup();
        if (lookup.getSpanSize(position) >= spanCount) {
            return;
        }
        int column = lookup.getSpanIndex(position, spanCount);
        // Each cell gets a share of the gaps so that all columns come out the same width.
        outRect.left = space - column * space / spanCount;
        // Example with space 22 and 2 columns: column 0 gets left 22 and right 11, and column 1
        // gets left 11 and right 22. The middle gap is then 22, and each cell gives up 33 pixels.
        outRect.right = (column + 1) * space / spanCount;
        outRect.bottom = space;
        // The first row of cells under a header also gets the gap on top.
        int rowStart = position - column;
        // Treating column as the distance from the row's start assumes every cell in the row spans
        // a single column.
        if (rowStart == 0 || lookup.getSpanSize(rowStart - 1) >= spanCount) {
            outRect.top = space;
        }
    }
}
