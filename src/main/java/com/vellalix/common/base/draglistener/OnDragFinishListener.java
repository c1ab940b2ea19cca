/*
 * Single-method callback interface; onPageFinish takes no arguments and returns nothing.
 */
package com.vellalix.common.base.draglistener;

/**
 * Told when the user has dragged the page from its left edge far enough to close it.
 */
public interface OnDragFinishListener {
    void onPageFinish();
}
