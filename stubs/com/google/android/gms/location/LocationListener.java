// Plain stand-in for the Google Play services location LocationListener (not served here).
package com.google.android.gms.location;

import android.location.Location;

/**
 * Receives positions from {@link FusedLocationProviderApi}.
 */
public interface LocationListener {
    void onLocationChanged(Location location);
}
