// Plain stand-in for the Google Play services LocationSettingsRequest (not served here).
package com.google.android.gms.location;

import java.util.ArrayList;
import java.util.List;

/**
 * The requests whose settings are checked by {@link SettingsApi}.
 */
public class LocationSettingsRequest {
    /**
     * This stub keeps the requests but never reads them, so only whether a provider is on is
     * checked.
     */
    final List<LocationRequest> requests;

    private LocationSettingsRequest(List<LocationRequest> requests) {
        this.requests = requests;
    }

    public static class Builder {
        private final List<LocationRequest> requests = new ArrayList<LocationRequest>();

        public Builder() {
        }

        public Builder addLocationRequest(LocationRequest request) {
            requests.add(request);
            return this;
        }

        public LocationSettingsRequest build() {
            return new LocationSettingsRequest(new ArrayList<LocationRequest>(requests));
        }
    }
}
