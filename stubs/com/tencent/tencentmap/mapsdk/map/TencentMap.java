// Stand-in for the Tencent map SDK's TencentMap, written for this project from the module's calls
// (not the SDK's code). It keeps the camera (centre, zoom) and the markers of a MapView and places
// them on it by the Web Mercator projection; there are no map tiles. A marker's info window is the
// adapter's view (or a text view with the marker title), and a click on it reaches the listener.
package com.tencent.tencentmap.mapsdk.map;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.mapsdk.raster.model.BitmapDescriptor;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.mapsdk.raster.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class TencentMap implements Marker.Owner {

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        void onInfoWindowDettached(Marker marker, View view);
    }

    private static final int TILE_SIZE = 256;

    private final MapView mapView;
    private final List<Marker> markers = new ArrayList<>();
    private final List<ImageView> markerViews = new ArrayList<>();
    private LatLng center = new LatLng(39.908, 116.397);
    private int zoom = 10;
    private OnInfoWindowClickListener infoWindowClickListener;
    private InfoWindowAdapter infoWindowAdapter;
    private Marker infoWindowMarker;
    private View infoWindow;

    TencentMap(MapView mapView) {
        this.mapView = mapView;
    }

    /**
     * The camera moves only through setZoom and setCenter; unlike the SDK map, no pan or pinch
     * gesture changes it.
     */
    public void setZoom(int zoom) {
        this.zoom = Math.max(1, Math.min(zoom, 20));
        mapView.requestLayout();
    }

    public void setCenter(LatLng center) {
        this.center = center;
        mapView.requestLayout();
    }

    public Marker addMarker(MarkerOptions options) {
        final Marker marker = new Marker(options, this);
        ImageView icon = new ImageView(mapView.getContext());
        BitmapDescriptor descriptor = options.getIcon();
        if (descriptor != null) {
            icon.setImageResource(descriptor.getResourceId());
        } else {
            // With no icon given, the marker is a 16dp red square, where the SDK draws its default
            // marker icon.
            int size = Math.round(16 * mapView.getResources().getDisplayMetrics().density);
            icon.setMinimumWidth(size);
            icon.setMinimumHeight(size);
            icon.setBackgroundColor(Color.RED);
        }
        if (options.isDraggable()) {
            icon.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // the marker follows the finger: the touch point is turned back into a place
                    float x = v.getLeft() + event.getX();
                    float y = v.getTop() + event.getY();
                    if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                        marker.setPosition(fromScreen(x, y));
                        mapView.requestLayout();
                    }
                    return true;
                }
            });
        }
        markers.add(marker);
        markerViews.add(icon);
        mapView.addView(icon, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return marker;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        this.infoWindowClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        this.infoWindowAdapter = adapter;
    }

    @Override
    public void showInfoWindow(final Marker marker) {
        if (!markers.contains(marker)) {
            return;
        }
        hideInfoWindow();
        View view = infoWindowAdapter == null ? null : infoWindowAdapter.getInfoWindow(marker);
        if (view == null) {
            TextView text = new TextView(mapView.getContext());
            text.setText(marker.getTitle());
            text.setTextColor(Color.BLACK);
            text.setBackgroundColor(Color.WHITE);
            int pad = Math.round(8 * mapView.getResources().getDisplayMetrics().density);
            text.setPadding(pad, pad, pad, pad);
            view = text;
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (infoWindowClickListener != null) {
                    infoWindowClickListener.onInfoWindowClick(marker);
                }
            }
        });
        infoWindowMarker = marker;
        infoWindow = view;
        mapView.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void hideInfoWindow() {
        if (infoWindow == null) {
            return;
        }
        View view = infoWindow;
        Marker marker = infoWindowMarker;
        infoWindow = null;
        infoWindowMarker = null;
        mapView.removeView(view);
        if (infoWindowAdapter != null) {
            infoWindowAdapter.onInfoWindowDettached(marker, view);
        }
    }

    /** Drops the markers and the info window (the map view is going away). */
    void clear() {
        hideInfoWindow();
        for (View view : markerViews) {
            mapView.removeView(view);
        }
        markers.clear();
        markerViews.clear();
    }

    /** Places the marker icons (by their anchor) and the info window (above its marker's icon). */
    void layoutOverlays() {
        for (int i = 0; i < markers.size(); i++) {
            Marker marker = markers.get(i);
            View icon = markerViews.get(i);
            MarkerOptions options = marker.getOptions();
            float[] p = toScreen(marker.getPosition());
            int left = Math.round(p[0] - options.getAnchorU() * icon.getMeasuredWidth());
            int top = Math.round(p[1] - options.getAnchorV() * icon.getMeasuredHeight());
            icon.layout(left, top, left + icon.getMeasuredWidth(), top + icon.getMeasuredHeight());
            if (marker == infoWindowMarker) {
                int w = infoWindow.getMeasuredWidth();
                int h = infoWindow.getMeasuredHeight();
                int x = Math.round(p[0] - w / 2f);
                infoWindow.layout(x, top - h, x + w, top);
            }
        }
    }

    private double worldSize() {
        return TILE_SIZE * Math.pow(2, zoom) * mapView.getResources().getDisplayMetrics().density;
    }

    private static double mercatorX(double lng) {
        return (lng + 180) / 360;
    }

    private static double mercatorY(double lat) {
        // The SDK computes screen points for callers through its own projection; this stub's
        // conversions are private and serve only marker layout and dragging.
        double sin = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, lat))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private float[] toScreen(LatLng position) {
        if (position == null) {
            position = center;
        }
        double world = worldSize();
        double x = (mercatorX(position.getLongitude()) - mercatorX(center.getLongitude())) * world;
        double y = (mercatorY(position.getLatitude()) - mercatorY(center.getLatitude())) * world;
        return new float[]{(float) (mapView.getWidth() / 2f + x), (float) (mapView.getHeight() / 2f + y)};
    }

    private LatLng fromScreen(float sx, float sy) {
        double world = worldSize();
        double x = mercatorX(center.getLongitude()) + (sx - mapView.getWidth() / 2f) / world;
        double y = mercatorY(center.getLatitude()) + (sy - mapView.getHeight() / 2f) / world;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
        return new LatLng(lat, x * 360 - 180);
    }
}
