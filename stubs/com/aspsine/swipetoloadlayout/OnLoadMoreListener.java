// Stand-in for the SwipeToLoadLayout library's OnLoadMoreListener, written for this project from
// the module's calls (not the library's code): told when the user asks for more items.
package com.aspsine.swipetoloadlayout;

public interface OnLoadMoreListener {
    void onLoadMore();
}
