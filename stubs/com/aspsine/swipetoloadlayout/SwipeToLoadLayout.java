// Stand-in for the SwipeToLoadLayout library's layout, written for this project from the module's
// calls (not the library's code). It wraps the list with id swipe_target: pulling the list up past
// its end by the footer's height starts a load (the OnLoadMoreListener is called and a progress
// footer shows) until setLoadingMore(false) ends it. setRefreshing(true) shows a progress header
// until setRefreshing(false).
package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class SwipeToLoadLayout extends FrameLayout {

    private final int touchSlop;
    private final int footerHeight;
    private final ProgressBar header;
    private final ProgressBar footer;
    private View target;
    private OnLoadMoreListener loadMoreListener;
    private boolean refreshEnabled = true;
    private boolean loadMoreEnabled = true;
    private boolean refreshing;
    private boolean loadingMore;
    private boolean pulling;
    private float downY;

    public SwipeToLoadLayout(Context context) {
        this(context, null);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        footerHeight = Math.round(48 * context.getResources().getDisplayMetrics().density);
        // This stub makes its own two progress bars to serve as header and footer, whereas the
        // library uses the app's own child views with the ids swipe_refresh_header and
        // swipe_load_more_footer, placed around swipe_target.
        header = newIndicator(context, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        footer = newIndicator(context, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }

    private ProgressBar newIndicator(Context context, int gravity) {
        ProgressBar bar = new ProgressBar(context);
        bar.setVisibility(GONE);
        // drawn over the list
        bar.setTranslationZ(footerHeight);
        addView(bar, new LayoutParams(footerHeight, footerHeight, gravity));
        return bar;
    }

    // The list: the child with id swipe_target, else the first child that is not an indicator.
    private View target() {
        if (target == null) {
            for (int i = 0; i < getChildCount() && target == null; i++) {
                View child = getChildAt(i);
                if (child != header && child != footer && isSwipeTarget(child)) {
                    target = child;
                }
            }
            for (int i = 0; i < getChildCount() && target == null; i++) {
                View child = getChildAt(i);
                if (child != header && child != footer) {
                    target = child;
                }
            }
        }
        return target;
    }

    private boolean isSwipeTarget(View child) {
        try {
            return child.getId() != NO_ID && "swipe_target".equals(getResources().getResourceEntryName(child.getId()));
        } catch (RuntimeException e) {
            return false;
        }
    }

    public void setRefreshEnabled(boolean enabled) {
        refreshEnabled = enabled;
        if (!enabled) {
            setRefreshing(false);
        }
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
        if (!enabled) {
            setLoadingMore(false);
        }
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    /** Shows (true) or hides (false) the refresh header. */
    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing && refreshEnabled;
        header.setVisibility(this.refreshing ? VISIBLE : GONE);
    }

    /** true starts a load (the listener is called) if none is running; false ends the running one. */
    public void setLoadingMore(boolean loadingMore) {
        boolean start = loadingMore && loadMoreEnabled && !this.loadingMore;
        this.loadingMore = loadingMore && loadMoreEnabled;
        footer.setVisibility(this.loadingMore ? VISIBLE : GONE);
        if (start && loadMoreListener != null) {
            loadMoreListener.onLoadMore();
        }
    }

    private boolean canPullUp() {
        return loadMoreEnabled && !loadingMore && target() != null && !target.canScrollVertically(1);
    }

    /**
     * Only the pull-up gesture is handled in this stub; the library also starts a refresh when the
     * list is pulled down at its top and tells an OnRefreshListener, which this stub has no setter
     * for.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!pulling && downY - ev.getY() > touchSlop && canPullUp()) {
                    pulling = true;
                }
                break;
            default:
                break;
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!pulling) {
            // a touch that reaches here found no child to take it; it may still become a pull
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                downY = ev.getY();
                return true;
            }
            if (ev.getActionMasked() != MotionEvent.ACTION_MOVE || downY - ev.getY() <= touchSlop || !canPullUp()) {
                return super.onTouchEvent(ev);
            }
            pulling = true;
        }
        float pulled = Math.max(0, downY - ev.getY());
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                target.setTranslationY(-Math.min(pulled, footerHeight));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                target.setTranslationY(0);
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && pulled >= footerHeight) {
                    setLoadingMore(true);
                }
                break;
            default:
                break;
        }
        return true;
    }
}
