// Stand-in for the Google Maps Android API: play-services-maps needs the Google Play services app,
// which this host lacks.
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    private LatLng position;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }
}
