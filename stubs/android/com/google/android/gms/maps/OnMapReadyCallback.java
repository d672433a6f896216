// Stand-in for the Google Maps Android API: play-services-maps needs the Google Play services app,
// which this host lacks.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
