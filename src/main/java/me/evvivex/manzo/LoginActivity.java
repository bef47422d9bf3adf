package me.evvivex.manzo;

import android.app.Activity;

public class LoginActivity extends Activity {
}
