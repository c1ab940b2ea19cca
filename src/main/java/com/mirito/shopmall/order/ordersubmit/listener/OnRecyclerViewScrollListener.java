/*
 * Scroll listener that tracks the last visible adapter position of a RecyclerView and fires
 * end-of-list hooks. onScrolled works out the layout manager kind once, then records the last
 * visible position on every scroll event. onScrollStateChanged reads that stored position whenever
 * the scroll state changes, and calls onReachBottom or onNearBottom. Subclasses override the two
 * empty hooks. They must call resetLoading once their load finishes, because onNearBottom fires
 * only while the loading flag is clear.
 */
package com.mirito.shopmall.order.ordersubmit.listener;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

/**
 * 判断RecyclerView是否滚动到底部或者滚动到列表一半位置的监听类
 */
public class OnRecyclerViewScrollListener extends RecyclerView.OnScrollListener implements OnBottomListener {
    public enum LAYOUT_MANAGER_TYPE {
        LINEAR,
        GRID,
        STAGGERED_GRID
    }

    /**
     * 滚动状态标志：不滚动
     */
    private int scrollState = RecyclerView.SCROLL_STATE_IDLE;
    /**
     * 正在加载标志
     */
    private boolean isLoading;
    /**
     * 布局管理器类型
     */
    protected LAYOUT_MANAGER_TYPE layoutManagerType;
    /**
     * 最后一个可见列表项位置
     */
    private int lastVisiblePosition;
    /**
     * Reused buffer for the last visible position of each span in a staggered grid; it is sized by
     * the span count on first use.
     */
    private int[] lastPositions;

    /**
     * 滚动状态变化方法
     * <p>
     * 获取正在显示的列表项数和列表总项数
     * <p>
     * 当前显示的列表项大于0、滚动已停止且最后一个可见列表项位置大于等于总项数减1时，回调到底部方法
     * <p>
     * 当前显示的列表项大于0、最后一个可见列表项位置大于等于总项数的一半且不是正在加载状态时，
     * 设置正在加载状态并回调滚动到底部前一项的回调方法
     *
     * @param recyclerView 当前滚动的控件
     * @param newState     当前状态
     */
    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // The stored state matters only for the reach-bottom check below; the near-bottom check
        // ignores it.
        scrollState = newState;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        // Fires only once scrolling has stopped with the final item in view, e.g. 20 items and
        // last visible position 19. This check is not gated by the loading flag, and a list with
        // no children never fires it.
        if (visibleItemCount > 0 && scrollState == RecyclerView.SCROLL_STATE_IDLE && lastVisiblePosition >= totalItemCount - 1) {
            //滚动到最底部
            onReachBottom();
        }
        // Halfway check with integer division: with 20 items it fires once the last visible
        // position reaches 10, and with 21 items also at 10. The flag then blocks repeat calls on
        // later state changes until resetLoading clears it.
        if (visibleItemCount > 0 && lastVisiblePosition >= totalItemCount / 2 && !isLoading) {
            isLoading = true;
            //滚动到最底部前一项
            onNearBottom();
        }
    }

    /**
     * 列表滚动方法
     * <p>
     * 布局管理器类型为空时，判断布局管理器的类型
     * <p>
     * 然后根据布局管理器的类型，获取最后可见列表项的位置
     *
     * @param recyclerView RecyclerView
     * @param dx           X轴滚动距离
     * @param dy           Y轴滚动距离
     */
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // The layout manager kind is detected on the first scroll and reused afterwards; any other
        // manager type throws a RuntimeException.
        if (layoutManagerType == null) {
            if (layoutManager instanceof LinearLayoutManager) {
                layoutManagerType = LAYOUT_MANAGER_TYPE.LINEAR;
            } else if (layoutManager instanceof GridLayoutManager) {
                layoutManagerType = LAYOUT_MANAGER_TYPE.GRID;
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                layoutManagerType = LAYOUT_MANAGER_TYPE.STAGGERED_GRID;
            } else {
                throw new RuntimeException(
                        "Unsupported LayoutManager used. Valid ones are LinearLayoutManager, GridLayoutManager and StaggeredGridLayoutManager");
            }
        }

        switch (layoutManagerType) {
            case LINEAR:
                // Written only here and in the branches below, so a state change sees the position
                // from the latest scroll event.
                lastVisiblePosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                break;
            case GRID:
                lastVisiblePosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
                break;
            case STAGGERED_GRID:
                StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
                if (lastPositions == null) {
                    lastPositions = new int[staggeredGridLayoutManager.getSpanCount()];
                }
                // Each span reports its own last visible position and the largest is kept, e.g.
                // spans [7, 9, 8] give 9.
                staggeredGridLayoutManager.findLastVisibleItemPositions(lastPositions);
                lastVisiblePosition = findMax(lastPositions);
                break;
            default:
                break;
        }
    }

    /**
     * 重置正在加载标志
     */
    public void resetLoading(boolean isLoading) {
        // Clears the flag so the next halfway crossing can fire onNearBottom again.
        this.isLoading = false;
    }

    /**
     * 滚动到最底部
     */
    @Override
    public void onReachBottom() {
    }

    /**
     * 滚动到最底部的前一个Item项
     */
    @Override
    public void onNearBottom() {
    }

    /**
     * 查找数组中的最大值
     */
    private int findMax(int[] lastPositions) {
        // Expects a non-empty array; starts from the first element and keeps the largest value
        // found.
        int max = lastPositions[0];
        for (int value : lastPositions) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }
}
