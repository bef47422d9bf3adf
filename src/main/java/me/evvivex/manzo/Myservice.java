/*
 * Runs as a started service that cannot be bound, and its real work is to log out of the Facebook
 * login when it ends. On destroy it always logs out, and when its task is removed it logs out only
 * if MainActivity.userId is set.
 */
package me.evvivex.manzo;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.facebook.login.LoginManager;

public class Myservice extends Service {
    private SharedPreferences loginPreferences;
    @Nullable
    private SharedPreferences.Editor loginPrefsEditor;


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means no client can bind; the service can only be started.
        return null;
    }

    // Defining the StartCommand
    @Override
    public int onStartCommand(Intent intent, int flags, int startid) {
        Log.d("app","Service Started");
        // START_NOT_STICKY tells the system not to recreate the service after killing it.
        return  START_NOT_STICKY;
    }

    // Defining onDestroy method
    @Override
    public void onDestroy() {
        super.onDestroy();
        loginPreferences = getSharedPreferences("loginPrefs",
                MODE_PRIVATE);
        loginPrefsEditor = loginPreferences.edit();
        Log.d("app","Service Destroyed");
        LoginManager.getInstance().logOut();

        if(MainActivity.userId != null){
            LoginManager.getInstance().logOut();
        }

    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Log.e("app", "END");
        loginPreferences = getSharedPreferences("loginPrefs",
                MODE_PRIVATE);
        loginPrefsEditor = loginPreferences.edit();
        Log.d("app","Service Destroyed");
        if(MainActivity.userId != null){
            LoginManager.getInstance().logOut();
        }

    }
}
