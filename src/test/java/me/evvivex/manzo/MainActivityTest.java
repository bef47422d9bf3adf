/*
 * Checks the main screen's loading paths. Normally it shows the server's categories and then a
 * category's products. When the server reports app version 2, the screen closes and starts
 * AccessActivity. With no network and the server stopped, it starts ConnectionActivity and
 * Myservice and loads only after the server is back. A saved "ar" language preference switches the
 * names and the static message arrays to Arabic.
 */
package me.evvivex.manzo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTestBase {

    /**
     * Builds a fresh row for the position, so the row does not depend on the list having been laid
     * out.
     */
    static String row(ListView list, int position) {
        return texts(list.getAdapter().getView(position, null, list));
    }

    @Test
    public void showsTheCategoriesAndACategorysProducts() {
        MainActivity main = startApp();
        // The server offers three categories, and the first one is Burgers.
        assertEquals(3, main.categoriesList.getAdapter().getCount());
        assertTrue(row(main.categoriesList, 0).contains("Burgers"));

        main.categoriesList.performItemClick(null, 1, 0);
        waitFor("the salads", () -> main.productsList.getVisibility() == View.VISIBLE);
        assertEquals(2, main.productsList.getAdapter().getCount());
        assertTrue(row(main.productsList, 0).contains("Garden Salad"));
        assertTrue(row(main.productsList, 0).contains("AED 18"));
        // Opening a category sets the title to the category's name, and back returns to the
        // category list.
        assertEquals("Salads", main.title.getText().toString());

        main.onBackPressed();
        assertEquals(View.VISIBLE, main.categoriesList.getVisibility());
    }

    @Test
    public void anOutdatedAppLandsOnAccessActivity() {
        // With the server reporting version 2, MainActivity finishes on its own after the version
        // check and starts AccessActivity.
        server.setAppVersion("2");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("the version check", main::isFinishing);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(AccessActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void offlineTheAppShowsConnectionActivityAndLoadsOnceBack() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network and stopping the server makes the app take its offline path.
        shadowOf(cm).setActiveNetworkInfo(null);
        int port = server.port();
        server.stop();
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = app.get();
        assertEquals(ConnectionActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Myservice.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());
        // The sleep gives the background requests time to fail; idle then delivers their results,
        // and the category list still has no adapter.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(main.categoriesList.getAdapter());

        // The server is restarted on the same port so that the app's requests reach it again. A
        // pause and resume lets the activity try loading once more.
        server = BackendServer.start(port); // the network is back and ConnectionActivity closes
        server.setAppVersion("2");
        app.pause().resume();
        // Loading now fills the categories and modCatsList. Because the restarted server reports
        // version 2, the activity also finishes and starts AccessActivity.
        waitFor("the categories", () -> main.categoriesList.getAdapter() != null
                && !MainActivity.modCatsList.isEmpty() && main.isFinishing());
        assertEquals(AccessActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theArabicPreferenceShowsArabicNames() {
        // commit writes the preference synchronously, so it is in place before startApp reads the
        // language.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("language", "ar").commit();
        MainActivity main = startApp();
        assertEquals("ar", MainActivity.mylang);
        assertTrue(row(main.categoriesList, 0).contains("برغر"));
        // Equal entries at index 20 show that poplang now refers to the Arabic messages.
        assertEquals(MainActivity.popar[20], MainActivity.poplang[20]);
        assertEquals("القائمة", main.title.getText().toString());
    }
}
