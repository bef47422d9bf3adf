// Plain stand-in for the Google Play services GoogleAnalytics entry point (not served here).
package com.google.android.gms.analytics;

import android.content.Context;

/**
 * Hands out {@link Tracker}s that only log their hits.
 */
public class GoogleAnalytics {
    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    /**
     * This stub ignores the context.
     */
    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}
