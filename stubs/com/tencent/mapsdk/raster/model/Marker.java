// Stand-in for the Tencent map SDK's Marker, written for this project from the module's calls (not
// the SDK's code): a marker placed on a map; the map that made it shows its info window.
package com.tencent.mapsdk.raster.model;

public class Marker {

    /** The map side of a marker. */
    public interface Owner {
        void showInfoWindow(Marker marker);
    }

    private final MarkerOptions options;
    private final Owner owner;
    private LatLng position;

    public Marker(MarkerOptions options, Owner owner) {
        this.options = options;
        this.owner = owner;
        this.position = options.getPosition();
    }

    /** Opens this marker's info window (closing any other) on its map. */
    public void showInfoWindow() {
        owner.showInfoWindow(this);
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public String getTitle() {
        return options.getTitle();
    }

    public MarkerOptions getOptions() {
        return options;
    }
}
