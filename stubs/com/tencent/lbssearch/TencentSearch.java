// Stand-in for the Tencent LBS search SDK's TencentSearch, written for this project from the
// module's calls (not the SDK's code). address2geo looks the address up in a table of known
// addresses read from the system property "tencent.geo.table", written
// "address=lat,lng;address2=lat,lng". An entry keyed by the region followed directly by the
// address (e.g. "北京市" + "某路1号") wins over one keyed by the address alone. The answer comes
// back on the main thread, after the call returns; an address not in the table gets onFailure.
package com.tencent.lbssearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.Location;
import com.tencent.lbssearch.object.param.Address2GeoParam;
import com.tencent.lbssearch.object.result.Address2GeoResultObject;

public class TencentSearch {

    public static final String GEO_TABLE_PROPERTY = "tencent.geo.table";
    private static final int STATUS_OK = 0;
    private static final int STATUS_NOT_FOUND = 404;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public TencentSearch(Context context) {
    }

    /**
     * Nothing goes over the network in this stub, unlike the SDK, whose address2geo asks Tencent's
     * geocoding web service.
     */
    public void address2geo(final Address2GeoParam param, final HttpResponseListener listener) {
        final Location location = lookUp(param.getRegion(), param.getAddress());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (location == null) {
                    listener.onFailure(STATUS_NOT_FOUND, "查询无结果：" + param.getAddress(), null);
                    return;
                }
                Address2GeoResultObject answer = new Address2GeoResultObject();
                answer.result = new Address2GeoResultObject.Address2GeoResult();
                answer.result.location = location;
                listener.onSuccess(STATUS_OK, answer);
            }
        });
    }

    private static Location lookUp(String region, String address) {
        if (address == null || address.trim().isEmpty()) {
            return null;
        }
        String table = System.getProperty(GEO_TABLE_PROPERTY, "");
        Location plain = null;
        for (String entry : table.split(";")) {
            int eq = entry.lastIndexOf('=');
            if (eq <= 0) {
                continue;
            }
            String key = entry.substring(0, eq).trim();
            String[] latLng = entry.substring(eq + 1).split(",");
            if (latLng.length != 2) {
                continue;
            }
            boolean inRegion = region != null && key.equals(region.trim() + address.trim());
            if (!inRegion && !key.equals(address.trim())) {
                continue;
            }
            Location location = new Location();
            try {
                location.lat = Double.parseDouble(latLng[0].trim());
                location.lng = Double.parseDouble(latLng[1].trim());
            } catch (NumberFormatException e) {
                continue;
            }
            if (inRegion) {
                return location;
            }
            plain = location;
        }
        return plain;
    }
}
