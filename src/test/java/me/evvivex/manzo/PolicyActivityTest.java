/*
 * Checks that PolicyActivity shows its policy text in the language set in the static
 * MainActivity.mylang, in English and in Arabic.
 */
package me.evvivex.manzo;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PolicyActivityTest {

    @After
    public void resetLanguage() {
        // mylang is static and would keep "ar" for tests that run after this one in the same
        // process.
        MainActivity.mylang = "en";
    }

    private String policyText() {
        // A new activity is built for each call, so each call reads mylang as it is set at that
        // moment.
        PolicyActivity policy = Robolectric.buildActivity(PolicyActivity.class).setup().get();
        return ((TextView) policy.findViewById(R.id.termsText)).getText().toString();
    }

    @Test
    public void showsThePolicyInEnglishAndArabic() {
        MainActivity.mylang = "en";
        assertTrue(policyText().contains("Privacy"));
        MainActivity.mylang = "ar";
        assertTrue(policyText().contains("الخصوصية"));
    }
}
