// Stand-in for the Tencent LBS search SDK's Location, written for this project from the module's
// calls (not the SDK's code): a latitude/longitude in degrees.
package com.tencent.lbssearch.object;

public class Location {
    public double lat;
    public double lng;

    @Override
    public String toString() {
        return lat + "," + lng;
    }
}
