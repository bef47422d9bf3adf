// Plain stand-in for the Google Maps OnMapReadyCallback (not served here).
package com.google.android.gms.maps;

/**
 * Receives the map from {@link SupportMapFragment#getMapAsync}.
 */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap map);
}
