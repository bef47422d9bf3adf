// Plain stand-in for the Facebook SDK's CallbackManager (not served here). The stand-in sign-in
// answers through its own dialog, so no activity result ever carries a sign-in.
package com.facebook;

import android.content.Intent;

public class CallbackManager {

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    /**
     * This stub always returns false, while the SDK's manager returns true when it handles the
     * result.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
