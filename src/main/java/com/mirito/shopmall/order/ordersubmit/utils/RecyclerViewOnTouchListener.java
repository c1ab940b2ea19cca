/*
 * Detects a tap on a view. It adds up the absolute finger movement between ACTION_DOWN and
 * ACTION_UP and times the press. It reports onTap when each axis moved at most 3 pixels in total
 * and the press took under 200 ms. It returns true only for such taps, so other gestures still
 * reach the view.
 */
package com.mirito.shopmall.order.ordersubmit.utils;

import android.view.MotionEvent;
import android.view.View;

public class RecyclerViewOnTouchListener implements View.OnTouchListener {

    /**
     * Path length, not net displacement: moves of +2 then -2 pixels add up to 4, which is over the
     * limit.
     */
    private float moveX;
    private float moveY;
    private long downTime;
    private float lastX, lastY;

    private RecyclerViewOnClickListener listener;

    public RecyclerViewOnTouchListener(RecyclerViewOnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean consumed = false;
        long pressDuration;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();

                // Reset on every press so that earlier gestures do not carry over.
                moveX = 0;
                moveY = 0;
                downTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_MOVE:
                moveX += Math.abs(event.getX() - lastX);
                moveY += Math.abs(event.getY() - lastY);
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                pressDuration = System.currentTimeMillis() - downTime;
                //判断是否是点击事件
                if (Math.abs(moveX) <= 3 && Math.abs(moveY) <= 3 && (pressDuration < 200)) {
                    if (listener != null) {
                        listener.onTap();
                    }
                    // The tap is consumed even when no listener is set.
                    consumed = true;
                }
                break;
            default:
                break;
        }
        return consumed;
    }

    public interface RecyclerViewOnClickListener {
        void onTap();
    }
}
