// Plain stand-in for the Google Play services Api handle (not served here).
package com.google.android.gms.common.api;

/**
 * Names a service that a {@link GoogleApiClient} is built with.
 */
public final class Api {
    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
