package com.vellalix.common.temporary.mvpbase;

/**
 * Marker of the views an MVP presenter drives.
 */
public interface BaseView {
}
