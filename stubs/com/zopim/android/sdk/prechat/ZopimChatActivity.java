// Plain stand-in for the Zopim chat SDK's ZopimChatActivity (not served here). It only says
// that live chat is not available.
package com.zopim.android.sdk.prechat;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import java.util.Locale;

/**
 * A screen with one line of text, in Arabic when the default locale is Arabic, else in English.
 */
public class ZopimChatActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        if ("ar".equals(Locale.getDefault().getLanguage())) {
            text.setText("الدردشة المباشرة غير متوفرة في هذا الإصدار.");
        } else {
            text.setText("Live chat is not available in this build.");
        }
        setContentView(text);
    }
}
