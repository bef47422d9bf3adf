/*
 * Declares an activity that adds no behavior to Activity.
 */
package me.evvivex.manzo;

import android.app.Activity;

public class PaymentActivity extends Activity {
}
