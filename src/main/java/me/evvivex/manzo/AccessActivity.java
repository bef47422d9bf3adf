/*
 * Shows the activity_terms layout and overrides back handling with an empty body that never calls
 * super, so pressing back does not close this screen.
 */
package me.evvivex.manzo;

import android.app.Activity;
import android.os.Bundle;

public class AccessActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms);
    }

    @Override
    public void onBackPressed() {

    }
}
