// Stand-in for the Google Maps Android API: play-services-maps needs the Google Play services app,
// which this host lacks. A camera move is just the bounds and padding asked for.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {
    private final LatLngBounds bounds;
    private final int padding;

    CameraUpdate(LatLngBounds bounds, int padding) {
        this.bounds = bounds;
        this.padding = padding;
    }

    /**
     * The real CameraUpdate is opaque; this one exposes its bounds and padding.
     */
    public LatLngBounds getBounds() {
        return bounds;
    }

    public int getPadding() {
        return padding;
    }
}
