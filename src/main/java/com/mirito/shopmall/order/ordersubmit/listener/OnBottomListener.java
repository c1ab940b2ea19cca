/*
 * Callback contract with two hooks: one for reaching the end of a list, one for nearing it.
 */
package com.mirito.shopmall.order.ordersubmit.listener;

/**
 * 滚动内容到底部或者底部前一个Item项通知接口
 */
public interface OnBottomListener {
    void onReachBottom();

    void onNearBottom();
}
