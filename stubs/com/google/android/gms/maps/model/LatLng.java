// Plain stand-in for the Google Maps LatLng (not served here).
package com.google.android.gms.maps.model;

/**
 * A latitude and longitude in degrees.
 */
public final class LatLng {
    public final double latitude;
    public final double longitude;

    /**
     * Unlike Google Maps, latitude is not clamped to plus or minus 90 and longitude is not wrapped
     * into plus or minus 180.
     */
    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
