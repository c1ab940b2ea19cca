// Stand-in for the Tencent map SDK's LatLng, written for this project from the module's calls (not
// the SDK's code): a latitude/longitude pair in degrees.
package com.tencent.mapsdk.raster.model;

public class LatLng {

    private final double latitude;
    private final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
