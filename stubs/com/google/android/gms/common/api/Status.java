// Plain stand-in for the Google Play services Status (not served here).
package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.IntentSender;

/**
 * A status code. The stand-in never offers a resolution.
 */
public class Status {
    private final int statusCode;

    public Status(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void startResolutionForResult(Activity activity, int requestCode)
            throws IntentSender.SendIntentException {
        // No status made here carries a resolution, so there is nothing to start.
    }
}
