// Stand-in for the analytics SDK's YJPAgent, written for this project from the module's calls (not
// the SDK's code): instead of sending, it logs each event with its arguments, and each page start
// and end (the end with the time spent since the page's start).
package com.teldalia.analytics;

import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public final class YJPAgent {

    private static final String TAG = "YJPAgent";
    private static final Map<String, Long> pageStarts = new HashMap<>();

    private YJPAgent() {
    }

    public static void onEvent(EvenBaseArg arg) {
        Log.i(TAG, "event " + arg.eventId + " (" + arg.eventName + ") page=" + arg.pageId + " args=" + arg.args);
    }

    public static synchronized void onPageStart(PageBaseArg arg) {
        pageStarts.put(arg.pageId, SystemClock.elapsedRealtime());
        Log.i(TAG, "page start " + arg.pageId + " (" + arg.pageName + ")");
    }

    public static synchronized void onPageEnd(PageBaseArg arg) {
        Long start = pageStarts.remove(arg.pageId);
        String spent = start == null ? "unknown" : (SystemClock.elapsedRealtime() - start) + "ms";
        Log.i(TAG, "page end " + arg.pageId + " (" + arg.pageName + ") after " + spent);
    }
}
