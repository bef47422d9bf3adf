// Plain stand-in for the Google Play services FusedLocationProviderApi (not served here). It
// hands on the positions of Android's own LocationManager from the enabled GPS and network
// providers.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

/**
 * Registers a LocationManager listener per app listener on the main looper, and also delivers
 * the last known position at once (posted) when there is one.
 */
public class FusedLocationProviderApi {
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private final Map<LocationListener, Registration> registrations = new HashMap<LocationListener, Registration>();

    FusedLocationProviderApi() {
    }

    private static final class Registration implements android.location.LocationListener {
        final LocationManager manager;
        final LocationListener listener;

        Registration(LocationManager manager, LocationListener listener) {
            this.manager = manager;
            this.listener = listener;
        }

        @Override
        public void onLocationChanged(Location location) {
            listener.onLocationChanged(location);
        }
    }

    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request,
            final LocationListener listener) {
        removeLocationUpdates(client, listener);
        LocationManager manager = (LocationManager) client.getContext()
                .getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return;
        }
        final Registration registration = new Registration(manager, listener);
        registrations.put(listener, registration);

        Location last = null;
        for (String provider : PROVIDERS) {
            // This stub only listens to providers that are on at request time, so one turned on
            // later gives no updates until the request is made again.
            if (!manager.isProviderEnabled(provider)) {
                continue;
            }
            try {
                // This stub ignores priority and the fastest interval, and passes a minimum
                // distance of 0.
                manager.requestLocationUpdates(provider, request.interval, 0f, registration,
                        Looper.getMainLooper());
                Location known = manager.getLastKnownLocation(provider);
                if (known != null && (last == null || known.getTime() > last.getTime())) {
                    last = known;
                }
            } catch (SecurityException e) {
                // Only coarse location is granted: the GPS provider is left out.
            }
        }
        if (last != null) {
            final Location first = last;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // The posted last fix is dropped if the listener was removed or registered
                    // again in the meantime.
                    if (registrations.get(listener) == registration) {
                        listener.onLocationChanged(first);
                    }
                }
            });
        }
    }

    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        Registration registration = registrations.remove(listener);
        if (registration != null) {
            registration.manager.removeUpdates(registration);
        }
    }
}
