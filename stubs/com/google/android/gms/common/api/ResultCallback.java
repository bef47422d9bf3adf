// Plain stand-in for the Google Play services ResultCallback (not served here).
package com.google.android.gms.common.api;

/**
 * Receives the result of a {@link PendingResult}.
 */
public interface ResultCallback<R> {
    void onResult(R result);
}
