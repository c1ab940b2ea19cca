/*
 * Template for the shop's pages. onCreate stores the activity in mContext and hands off to
 * onSubCreate, where the subclass calls setContentView to nest its layout in a shared frame of
 * title bar, content area and no-data view. The lifecycle callbacks report page start and end to
 * YJPAgent, and onDestroy dismisses the lazily created loading dialog. dispatchTouchEvent watches
 * for a rightward drag that starts near the left screen edge and cancels the children's touch once
 * it takes over.
 */
package com.vellalix.common.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvovo.tools.controls.MyProgersssDialog_car;
import com.alvovo.vellalix.R;
import com.teldalia.analytics.PageBaseArg;
import com.teldalia.analytics.YJPAgent;
import com.vellalix.common.base.draglistener.OnDragFinishListener;

/**
 * Base of the shop's pages. The subclass builds its page in onSubCreate: setContentView puts its
 * layout under a title bar (shown by init(title)) and beside a no-data view. The page is reported
 * to analytics while it is in front, a progress dialog can be shown over it, and a page that
 * returns a drag listener closes by a drag from its left edge.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    /** This activity. */
    protected BaseActivity mContext;
    /** The title bar; null until init(title). */
    protected BaseViewModel baseViewModel;

    /**
     * Created on first show and reused on later shows.
     */
    private MyProgersssDialog_car progressDialog;
    /**
     * Raw x of a touch-down inside the left edge zone, or -1 when the gesture started elsewhere.
     */
    private float dragStartX = -1;
    private float dragStartY;
    /**
     * True from the move that takes over the gesture until its up or cancel.
     */
    private boolean dragging;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // mContext is set before onSubCreate so subclasses can use it while building the page.
        onSubCreate(savedInstanceState);
    }

    /** Builds the page: setContentView, then init(title). */
    protected abstract void onSubCreate(Bundle savedInstanceState);

    /** Loads the page's data again; the no-data view's retry button calls it. */
    public abstract void reload();

    /** Page id reported to analytics; an empty id reports nothing. */
    protected String getPageId() {
        return getClass().getSimpleName();
    }

    /** Page name reported to analytics. */
    protected String setPageName() {
        // Returns the activity title as text, or "" when there is none; onResume and onPause send
        // it together with the page id.
        return getTitle() == null ? "" : getTitle().toString();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Every page's layout goes into the base_content container of base_activity. Inflating
        // with the container as parent but attachToRoot false keeps the layout's own LayoutParams.
        // Index 0 makes it the container's first child, ahead of views the container already
        // holds.
        super.setContentView(R.layout.base_activity);
        ViewGroup content = findViewById(R.id.base_content);
        content.addView(getLayoutInflater().inflate(layoutResID, content, false), 0);
    }

    /** Shows the title bar with this title; its back view calls onActivityBackWards. */
    protected void init(String title) {
        setTitle(title);
        View bar = findViewById(R.id.base_title_bar);
        // Without a base_title_bar view, only the window title is set and baseViewModel stays
        // null.
        if (bar == null) {
            return;
        }
        bar.setVisibility(View.VISIBLE);
        baseViewModel = new BaseViewModel(bar);
        baseViewModel.titleView.setText(title);
        baseViewModel.layout_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks from other views that use this listener do nothing unless a subclass overrides
        // onClick.
        if (v.getId() == R.id.layout_back) {
            onActivityBackWards();
        }
    }

    /** The title bar's back action: the same as the back key. */
    protected void onActivityBackWards() {
        onBackPressed();
    }

    /**
     * Shows the no-data view over the page. type: 1 no network, 2 no data, 3 server error,
     * 4 service exception; msg null gives that type's text; drawableRes -1 shows no image. Types
     * other than 2 get a retry button that calls reload().
     */
    protected void setNoDataViewShow(int type, String msg, int drawableRes) {
        // Retry hides the no-data view before reload, so a failed reload can show it again with
        // new content.
        View.OnClickListener retry = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setNoDataViewVisible(false);
                reload();
            }
        };
        // Type 2 gets neither button text nor listener, so the five-argument form hides the
        // button.
        setNoDataViewShow(type, msg, drawableRes, type == 2 ? null : getString(R.string.base_reload), type == 2 ? null : retry);
    }

    /** The same with an action button, shown only when buttonText and listener are given. */
    protected void setNoDataViewShow(int type, String msg, int drawableRes, String buttonText, View.OnClickListener listener) {
        View view = findViewById(R.id.base_nodata_view);
        if (view == null) {
            return;
        }
        if (msg == null) {
            int[] texts = {R.string.nonetwork_v2, R.string.base_nodata_empty, R.string.base_nodata_error, R.string.serviceexp_v2};
            // Types outside 1 to 4 fall back to the no-data text; for example, type 3 picks
            // texts[2], base_nodata_error.
            msg = getString(type >= 1 && type <= 4 ? texts[type - 1] : R.string.base_nodata_empty);
        }
        ((TextView) view.findViewById(R.id.base_nodata_text)).setText(msg);
        ImageView image = view.findViewById(R.id.base_nodata_image);
        image.setVisibility(drawableRes == -1 ? View.GONE : View.VISIBLE);
        if (drawableRes != -1) {
            image.setImageResource(drawableRes);
        }
        Button button = view.findViewById(R.id.base_nodata_button);
        // The button needs both a text and a listener. Its text and listener are set even when it
        // is hidden, so a null listener clears an earlier one.
        boolean hasButton = !TextUtils.isEmpty(buttonText) && listener != null;
        button.setVisibility(hasButton ? View.VISIBLE : View.GONE);
        button.setText(buttonText);
        button.setOnClickListener(listener);
        view.setVisibility(View.VISIBLE);
    }

    protected void setNoDataViewVisible(boolean visible) {
        View view = findViewById(R.id.base_nodata_view);
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** Shows or hides the loading dialog over this page. */
    public void setProgersssDialogVisible(boolean visible) {
        if (visible) {
            if (progressDialog == null) {
                progressDialog = new MyProgersssDialog_car(this);
            }
            // The dialog is not shown on a finishing activity, and one already showing is not
            // shown twice.
            if (!isFinishing() && !progressDialog.isShowing()) {
                progressDialog.show();
            }
        } else if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /** A page that returns a listener closes by a drag from its left edge. */
    public OnDragFinishListener getOnDragFinishListener() {
        return null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        OnDragFinishListener listener = getOnDragFinishListener();
        if (listener == null) {
            return super.dispatchTouchEvent(ev);
        }
        // When the gesture did not start at the edge, dragStartX is -1 and dx goes unused: moves
        // check dragStartX, and up or cancel checks dragging, which only an edge start can set.
        float dx = ev.getRawX() - dragStartX;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = false;
                // The edge zone is 24 dp; on a screen of density 3, a touch-down at raw x up to 72
                // px can start a drag.
                dragStartX = ev.getRawX() <= 24 * getResources().getDisplayMetrics().density ? ev.getRawX() : -1;
                dragStartY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // The drag takes over only once the finger has moved right past the touch slop and
                // further sideways than vertically. With a slop of 24 px, dx 30 and dy 10 start
                // it, while dx 30 and dy 40 leave the touch to the views.
                if (!dragging && dragStartX >= 0 && dx > ViewConfiguration.get(this).getScaledTouchSlop()
                        && dx > Math.abs(ev.getRawY() - dragStartY)) {
                    // From here the drag is the page's: the views under the finger are cancelled.
                    dragging = true;
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    // The cancel is a copy of the current event, recycled right after dispatch.
                    // From then on, every move returns true and never reaches the children.
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (dragging) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP
                            && dx > getResources().getDisplayMetrics().widthPixels / 3f) {
                        listener.onPageFinish();
                    }
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(getPageId())) {
            // The id and name are read again at each call. Because the same empty-id test guards
            // onPause, start and end events stay paired.
            YJPAgent.onPageStart(new PageBaseArg(getPageId(), setPageName()));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!TextUtils.isEmpty(getPageId())) {
            YJPAgent.onPageEnd(new PageBaseArg(getPageId(), setPageName()));
        }
    }

    @Override
    protected void onDestroy() {
        // Hides a loading dialog that is still showing before the activity is torn down; Android
        // reports a leaked window for a dialog left showing.
        setProgersssDialogVisible(false);
        super.onDestroy();
    }

    /** The title bar's views. */
    public static class BaseViewModel {
        public View layout_back;
        public TextView titleView;

        BaseViewModel(View bar) {
            layout_back = bar.findViewById(R.id.layout_back);
            titleView = bar.findViewById(R.id.base_title_text);
        }

        /** Shows or hides the back view. */
        public void setBackViewVisibility(boolean visible) {
            // INVISIBLE keeps the back view's space in the bar's layout, unlike GONE.
            layout_back.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
