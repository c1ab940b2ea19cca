/*
 * Fixes only reverseLayout to false; everything else is LinearLayoutManager behaviour, including
 * the orientation values it accepts.
 */
package com.vellalix.common.tools;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Linear layout manager for a list nested in another list: with wrap_content the RecyclerView is
 * measured to hold all its items (the layout manager's auto-measure lays every item out).
 */
public class FullLinearLayout extends LinearLayoutManager {

    public FullLinearLayout(Context context, int orientation) {
        super(context, orientation, false);
    }
}
