// Plain stand-in for the Facebook SDK LoginManager (not served here). No Facebook session is
// kept, so logging out only writes to the log.
package com.facebook.login;

import android.util.Log;

/**
 * Signs the user out of Facebook.
 */
public class LoginManager {
    private static LoginManager instance;

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void logOut() {
        Log.i("LoginManager", "logOut");
    }
}
