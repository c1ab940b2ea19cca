// Stand-in for the Tencent map SDK's BitmapDescriptorFactory, written for this project from the
// module's calls (not the SDK's code).
package com.tencent.mapsdk.raster.model;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    /** A marker image taken from a drawable resource. */
    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
