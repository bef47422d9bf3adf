// Plain stand-in for the Google Play services LocationSettingsResult (not served here).
package com.google.android.gms.location;

import com.google.android.gms.common.api.Status;

/**
 * The answer of {@link SettingsApi#checkLocationSettings}.
 */
public class LocationSettingsResult {
    private final Status status;

    public LocationSettingsResult(Status status) {
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }
}
