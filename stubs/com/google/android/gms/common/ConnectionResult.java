// Plain stand-in for the Google Play services ConnectionResult (not served here). The stand-in
// client never fails to connect, so none is ever made.
package com.google.android.gms.common;

/**
 * The outcome of a failed connection, passed to OnConnectionFailedListener.
 */
public class ConnectionResult {
}
