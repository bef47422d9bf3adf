/*
 * Extends App with a single Google Analytics tracker that is built on the first getDefaultTracker
 * call and returned to every later caller.
 */
package me.evvivex.manzo;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * The application object: App's language handling plus the screen-view tracker.
 */
public class AnalyticsApplication extends App {

    private Tracker mTracker;

    /**
     * Synchronized so that two threads calling it first cannot each build their own tracker.
     */
    synchronized public Tracker getDefaultTracker() {
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(this).newTracker("manzo");
        }
        return mTracker;
    }
}
