/*
 * Sets up every app test: before each one it starts a backend server on port 0, so the system
 * chooses a free port, points MainActivity.serverUrl at it, and resets the static fields of
 * MainActivity and PopActivity that would otherwise carry login, cart, coupon and flags from one
 * test into the next; after each test the server stops. The static helpers poll the main looper
 * for a condition, start the app, build the activity another one last started, and flatten a view
 * tree into its visible texts.
 */
package me.evvivex.manzo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import me.evvivex.manzo.models.Cart;

/**
 * Starts the backend stand-in on a free port for each test, points the app at it, and resets the
 * app's shared state.
 */
public abstract class AppTestBase {

    protected BackendServer server;

    @Before
    public void startServer() throws Exception {
        server = BackendServer.start(0);
        MainActivity.serverUrl = server.baseUrl();
        MainActivity.mylang = "en";
        MainActivity.userId = null;
        MainActivity.myToken = null;
        MainActivity.cart = new Cart();
        MainActivity.modCatsList = new ArrayList<>();
        MainActivity.couponVal = 0;
        MainActivity.toCust = 0;
        MainActivity.fromFavorite = 0;
        MainActivity.fromOrder = 0;
        PopActivity.specialCust = null;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (the app's replies arrive on it). */
    public static void waitFor(String what, BooleanSupplier condition) {
        // The limit is 10 seconds, checked after each idle pass with a 10 ms sleep between passes.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Wrapped because waitFor declares no checked exceptions.
                throw new RuntimeException(e);
            }
        }
        // A last check after the deadline means a condition that became true at the very end still
        // passes; otherwise the message names what was awaited.
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    /** Opens MainActivity as the launcher does and waits for its categories. */
    public static MainActivity startApp() {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("the categories", () -> main.categoriesList.getAdapter() != null);
        return main;
    }

    /** The activity the given one started last, created and resumed. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        // This takes the intent off the shadow's queue, so a second call sees the next one or
        // null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity started from " + from, intent != null);
        assertTrue("started " + intent.getComponent() + ", not " + type.getName(),
                intent.getComponent().getClassName().equals(type.getName()));
        // A new activity is built from the intent and put through create, start and resume; it
        // stands apart from anything the system itself would create.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }

    /** Every text shown under the view, in order. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // A hidden view stops the walk, so nothing inside a gone or invisible group is collected.
        if (view.getVisibility() != View.VISIBLE) return;
        // Buttons and edit fields are TextViews too and are included; empty texts add nothing, so
        // a row showing P11 and AED 25 gives P11, newline, AED 25, newline.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
