/*
 * Keeps the user on a blocking screen until the device has a connection. A broadcast receiver
 * listens for connectivity changes. Once Wi-Fi or mobile data reports connected, it unregisters
 * itself and closes the activity, and back presses are ignored meanwhile.
 */
package me.evvivex.manzo;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;

public class ConnectionActivity extends Activity {
    /**
     * Set to the application context in onCreate, so it outlives this activity.
     */
    public static Context context;
    BroadcastReceiver networkStateReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connection);
        context = getApplicationContext();
        networkStateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                    Log.w("Network Listener", "Network Type Changed");
                    // Each connectivity broadcast re-checks all networks; unregistering before
                    // finish leaves no receiver registered once the screen closes.
                    if (haveNetworkConnection()) {
                            stop();
                            finish();
                    }
            }
        };

        final IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkStateReceiver, intentFilter);
    }

    public void stop() {
        unregisterReceiver(networkStateReceiver);
    }

    @Override
    public void onBackPressed() {
    }

    private boolean haveNetworkConnection() {
        boolean haveConnectedWifi = false;
        boolean haveConnectedMobile = false;

        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] netInfo = cm.getAllNetworkInfo();
        // Only networks whose type name is WIFI or MOBILE, compared ignoring case, count, and only
        // while they report connected.
        for (NetworkInfo ni : netInfo) {
                if (ni.getTypeName().equalsIgnoreCase("WIFI"))
                        if (ni.isConnected())
                                haveConnectedWifi = true;
                if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
                        if (ni.isConnected())
                                haveConnectedMobile = true;
        }
        return haveConnectedWifi || haveConnectedMobile;
    }
}
