/*
 * Runs a mm:ss countdown on the main thread. setTime turns the server's current time and the order
 * time into a remaining span. It anchors that span to SystemClock.elapsedRealtime, so changes to
 * the wall clock do not shift it. It then posts a tick that redraws the text and reschedules
 * itself until zero, where it calls onFinish once and stops. setTime first calls stop, so only one
 * countdown runs per view.
 */
package com.vellalix.common.widgets;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Shows the time left to pay ("剩余支付时间 mm:ss"), counting down once a second until the order's
 * pay deadline (order time plus the timeout), then reports onFinish.
 */
public class CountDownTimeTextView extends TextView {

    /** Where the countdown is shown; gives the text in front of the time. */
    public enum Source {
        订单提交完成("剩余支付时间 ");

        public final String label;

        Source(String label) {
            this.label = label;
        }
    }

    public interface OnTimeListener {
        void onTick();

        void onFinish();
    }

    /**
     * Bound to the main looper, so every tick updates the view on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Source source;
    private OnTimeListener listener;
    /** SystemClock.elapsedRealtime() at which the time runs out. */
    private long endElapsed;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            update();
        }
    };

    public CountDownTimeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * startTime is the current time as the server gave it and orderTime when the order was made;
     * the time left is orderTime + timeoutMinutes - startTime, so the device clock does not matter.
     * A time that cannot be read counts as the full timeout.
     */
    public void setTime(Source source, String startTime, String orderTime, int timeoutMinutes, OnTimeListener listener) {
        stop();
        this.source = source;
        this.listener = listener;
        // The long literal keeps the multiplication from overflowing int when the minute count is
        // large.
        long left = timeoutMinutes * 60_000L;
        long start = parse(startTime);
        long order = parse(orderTime);
        if (start > 0 && order > 0) {
            // Example: an order at 10:00:00, server time 10:10:00 and a 45-minute timeout give 45
            // min + 10:00:00 − 10:10:00 = 35 min left.
            left = order + left - start;
        }
        // A negative remainder is clamped to zero, so an order already past its deadline finishes
        // on the first tick.
        endElapsed = SystemClock.elapsedRealtime() + Math.max(0, left);
        // Rounds up to whole seconds: 1,500 ms shows 00:02 and 1 ms shows 00:01, so 00:00 appears
        // only when no time is left.
        showSeconds(Math.max(0, (left + 999) / 1000));
        // The first tick is posted, so a time already over finishes after the caller's bind.
        handler.post(tick);
    }

    private void showSeconds(long seconds) {
        // Minutes are not capped at 59; 4,000 s shows as 66:40.
        setText(String.format(Locale.CHINA, "%s%02d:%02d", source == null ? "" : source.label, seconds / 60, seconds % 60));
    }

    private static long parse(String time) {
        if (time == null) {
            return -1;
        }
        try {
            // Both times are parsed in the same default time zone, so the zone cancels out of
            // their difference. A string that does not match the pattern gives -1.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time.trim()).getTime();
        } catch (ParseException e) {
            return -1;
        }
    }

    private void update() {
        long left = endElapsed - SystemClock.elapsedRealtime();
        long seconds = Math.max(0, (left + 999) / 1000);
        showSeconds(seconds);
        if (seconds <= 0) {
            if (listener != null) {
                listener.onFinish();
            }
            return;
        }
        if (listener != null) {
            listener.onTick();
        }
        // Waits until the shown second changes: with 3,400 ms left, seconds is 4, so the next tick
        // comes 400 ms later, when 3 is due. The cap keeps any wait at most one second.
        handler.postDelayed(tick, Math.min(1000, left - (seconds - 1) * 1000));
    }

    /** Stops the countdown; no further onTick or onFinish. */
    public void stop() {
        handler.removeCallbacks(tick);
    }
}
