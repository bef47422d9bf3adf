// Plain stand-in for the Facebook SDK AppEventsLogger (not served here). Events are only
// written to the log.
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

/**
 * Logs app events.
 */
public class AppEventsLogger {

    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        // This stub only writes the event to the log; the SDK sends events to Facebook.
        Log.i("AppEventsLogger", eventName);
    }
}
