// Stand-in for the Tencent map SDK's BitmapDescriptor, written for this project from the module's
// calls (not the SDK's code): names the drawable resource a marker is drawn with.
package com.tencent.mapsdk.raster.model;

public class BitmapDescriptor {

    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }
}
