// Plain stand-in for the Google Maps GoogleMap (not served here). Nothing is drawn; the last
// camera target is kept.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/**
 * The map behind a {@link SupportMapFragment}.
 */
public final class GoogleMap {
    private LatLng cameraTarget;
    private float cameraZoom;

    GoogleMap() {
    }

    public void setMyLocationEnabled(boolean enabled) {
        // No location layer is drawn.
    }

    /**
     * The target and zoom are stored at once, unlike the real map, which animates the move.
     */
    public void animateCamera(CameraUpdate update) {
        cameraTarget = update.target;
        cameraZoom = update.zoom;
    }
}
