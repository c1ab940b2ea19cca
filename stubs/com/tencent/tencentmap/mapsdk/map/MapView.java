// Stand-in for the Tencent map SDK's MapView, written for this project from the module's calls (not
// the SDK's code): a plain coloured view (no map tiles) that shows its TencentMap's markers and info
// window. The lifecycle calls track the host's state; onDestroy drops the markers.
package com.tencent.tencentmap.mapsdk.map;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

    private static final String TAG = "MapView";

    private final TencentMap map;
    private String state = "new";

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(0xE4, 0xEC, 0xD8));
        map = new TencentMap(this);
    }

    public TencentMap getMap() {
        return map;
    }

    /**
     * savedInstanceState is ignored and the lifecycle calls only log the change, whereas the SDK's
     * map view pauses, resumes and releases its rendering through them.
     */
    public void onCreate(Bundle savedInstanceState) {
        moveTo("created");
    }

    public void onResume() {
        moveTo("resumed");
    }

    public void onPause() {
        moveTo("paused");
    }

    public void onStop() {
        moveTo("stopped");
    }

    public void onDestroy() {
        map.clear();
        moveTo("destroyed");
    }

    private void moveTo(String next) {
        Log.d(TAG, state + " -> " + next);
        state = next;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        map.layoutOverlays();
    }
}
