/*
 * Shows a pickup address on a Tencent map. It reads the address and city from the intent and
 * geocodes them with TencentSearch. On a match it centres the map, drops a marker and opens an
 * info window that shows the address. Tapping the info window offers two navigation apps, each
 * handed to AddressGuideUtils. The MapView gets its own create, pause, resume, stop and destroy
 * calls from the matching activity callbacks.
 */
package com.mirito.shopmall.order.ordersubmit.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.vellalix.common.base.BaseActivity;
import com.alvovo.tools.utils.ToastUtils;
import com.tencent.lbssearch.TencentSearch;
import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.Location;
import com.tencent.lbssearch.object.param.Address2GeoParam;
import com.tencent.lbssearch.object.result.Address2GeoResultObject;
import com.tencent.mapsdk.raster.model.BitmapDescriptorFactory;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.mapsdk.raster.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.map.MapView;
import com.tencent.tencentmap.mapsdk.map.TencentMap;
import com.mirito.shopmall.order.ordersubmit.R;
import com.mirito.shopmall.order.ordersubmit.utils.AddressGuideUtils;

public class AddressMapActivity extends BaseActivity {
    public MapView mapView;
    /**
     * Read from the intent in onSubCreate and may be null; the address text is reused as the
     * geocode query, the marker title, the info-window text and the navigation target.
     */
    public String address;
    public String city;
    private final static String TAG = "AddressMapActivity";
    /**
     * Taken from mapView before geocoding starts, so the asynchronous success callback can centre
     * it and add the marker.
     */
    private TencentMap map;

    @Override
    protected void onSubCreate(Bundle savedInstanceState) {
        setContentView(R.layout.ordersubmit_activity_address_map);
        // These extra keys match the @RouterParam names in
        // OrderSubmitService.startAddressMapActivity.
        address = getIntent().getStringExtra("address");
        city = getIntent().getStringExtra("city");
        init("自提点地址");
        mapView = findViewById(R.id.addressMap);
        map = mapView.getMap();
        // Zoom is set before any location exists, so the later setCenter shows the point at level
        // 15.
        map.setZoom(15);
        // Forwards the saved state to the MapView; the map SDK expects this call before the map is
        // displayed.
        mapView.onCreate(savedInstanceState);
        // Geocoding starts last because its callback writes to map and uses address, which are
        // both set above.
        geocodeAddress();
    }

    /**
     * Sends an asynchronous address-to-coordinate request, with the city as the search region. A
     * successful response with a result shows it on the map. A failure only logs and toasts the
     * SDK's message.
     */
    private void geocodeAddress() {
        TencentSearch tencentSearch = new TencentSearch(this);
        Address2GeoParam address2GeoParam = new Address2GeoParam()
                .address(address).region(city);
        tencentSearch.address2geo(address2GeoParam,
                new HttpResponseListener() {
                    @Override
                    public void onSuccess(int status, BaseObject object) {
                        Address2GeoResultObject result = (Address2GeoResultObject) object;
                        String geoResult = "地址转坐标："
                                + "地址:" + address;
                        // A successful response can still carry no result when nothing matched;
                        // the map then stays uncentred with no marker, and only the summary is
                        // logged.
                        if (result.result != null) {
                            Log.v(TAG, "location:" + result.result.location.toString());
                            geoResult += result.result.location.toString();
                            showLocation(result.result.location);
                        }
                        // Logged whether or not a location was found, so the summary then holds
                        // only the address.
                        Log.e(TAG, "result=" + geoResult);
                    }

                    @Override
                    public void onFailure(int status, String message,
                                          Throwable error) {
                        Log.e(TAG, "error=" + message);
                        ToastUtils.show(AddressMapActivity.this, message);
                    }
                });
    }

    private void showLocation(Location location) {
        // Final because the dialog listener below captures it and passes it to the navigation
        // helpers.
        final LatLng latLng = new LatLng(location.lat, location.lng);
        map.setCenter(latLng);
        // The marker is anchored at its centre, titled with the address and draggable; the
        // returned marker is kept to open its info window below.
        final Marker marker = map.addMarker(
                new MarkerOptions()
                        .position(latLng)
                        .title(address)
                        .anchor(0.5f, 0.5f)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.dingwei_ic))
                        .draggable(true));
        // A tap on the info window opens a two-item chooser: index 0 goes to Gaode navigation and
        // index 1 to Baidu. Any other index does nothing.
        map.setOnInfoWindowClickListener(new TencentMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                String[] strings = {"高德地图", "百度地图"};
                new AlertDialog.Builder(AddressMapActivity.this)
                        .setTitle("选择地图")
                        .setItems(strings, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == 0) {
                                    navigateByGaodeMap(latLng);
                                } else if (which == 1) {
                                    navigateByBaiduMap(latLng);
                                }
                            }
                        })
                        .show();
            }
        });
        // Supplies a custom info window inflated fresh on each call, showing the address; the
        // detach hook has nothing to release.
        map.setInfoWindowAdapter(new TencentMap.InfoWindowAdapter() {
            @Override
            public void onInfoWindowDettached(Marker marker, View view) {

            }

            @Override
            public View getInfoWindow(Marker marker) {
                View view = LayoutInflater.from(AddressMapActivity.this).inflate(R.layout.ordersubmit_view_address_map, null);
                TextView textView = view.findViewById(R.id.tvAddress);
                textView.setText(address);
                return view;
            }
        });
        // Opened right away so the address shows without a marker tap; the adapter set just above
        // is already in place.
        marker.showInfoWindow();
    }

    /**
     * Only the address text is handed over here, while the Gaode path below also passes the
     * coordinates.
     */
    private void navigateByBaiduMap(LatLng latLng) {
        AddressGuideUtils.openBaiduMap(this, address);
    }

    private void navigateByGaodeMap(LatLng latLng) {
        AddressGuideUtils.openAmap(this, address, latLng);
    }

    private void onMapPointSelected(LatLng latLng) {

    }

    @Override
    public void reload() {

    }

    @Override
    protected void onDestroy() {
        // mapView is assigned in onSubCreate, so the check covers destruction before that point.
        if (mapView != null) {
            mapView.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mapView.onResume();
        super.onResume();
    }

    @Override
    protected void onStop() {
        mapView.onStop();
        super.onStop();
    }
}
