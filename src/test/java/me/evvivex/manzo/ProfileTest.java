/*
 * Drives MyProfileActivity with Robolectric against the HTTP server that AppTestBase sets up. Each
 * test logs in with AccountTest.logIn and often places an order straight through ZWZService, so
 * the orders tab has data. It then opens the profile either from MainActivity's menu or with an
 * Intent carrying userId and toOrders. Loaded content arrives on the server's reply threads, so
 * every check on it goes through waitFor, which polls a condition. SettingsTest reuses the helpers
 * openProfile, text and waitForList. Several tests make named endpoints fail, or stop the server,
 * to check that progress dialogs close and that fragments survive recreate.
 */
package me.evvivex.manzo;

import static me.evvivex.manzo.AccountTest.click;
import static me.evvivex.manzo.AccountTest.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** Job 8: the profile's account, addresses and orders tabs and an order's detail. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends AppTestBase {

    /** An order for user 7 placed with the call OrderActivity makes: 2 large Classic Burgers, ASAP, cash. */
    void placeOrder(String method, int address, int branch) throws Exception {
        // Builds its own Retrofit client on MainActivity.serverUrl instead of driving
        // OrderActivity. execute() runs the call synchronously, so the order exists on the server
        // before the caller opens the profile. It sends MainActivity.myToken, which the preceding
        // logIn fills, so it must run after logging in. Delivery orders here pass address 3 with
        // branch 0, and takeaway orders pass address 0 with branch 2.
        new Retrofit.Builder().baseUrl(MainActivity.serverUrl).addConverterFactory(GsonConverterFactory.create())
                .build().create(ZWZService.class)
                .addOrder(MainActivity.myToken, 7, "11,2,1700000000,25|", "121,11,Size,4,1700000000,Large|", method, 1, 0, "", "", address, branch, 60.0,
                        "71700000000", "android", 0, 1, 0, 0, 0, "", "", "", "", "", "en", 0, 0.0, "1", 0, 0, "", "")
                .execute();
    }

    /**
     * Menu entry 3 starts MyProfileActivity, and next() returns that started activity. The wait
     * matters because the account fragment's views only appear once the user has loaded, and
     * callers read the name field straight away.
     */
    static MyProfileActivity openProfile(MainActivity main) {
        main.openMenuEntry(3);
        MyProfileActivity profile = next(main, MyProfileActivity.class);
        waitFor("the account", () -> profile.findViewById(R.id.full_name_edit_text) != null);
        return profile;
    }

    static String text(MyProfileActivity profile, int id) {
        // Throws a NullPointerException if the id is not in the current layout, so callers use it
        // only after waiting for that view.
        return ((TextView) profile.findViewById(id)).getText().toString();
    }

    @Test
    public void editsTheAccountAndListsTheAddressesAndOrdersWithTheirDetail() throws Exception {
        // Changes the name, submits it, then reopens the profile, so the new name must come back
        // from the server rather than from the still-filled field.
        MainActivity main = startApp();
        logIn(main, "sara@example.com", "secret1");
        placeOrder("delivery", 3, 0);

        MyProfileActivity profile = openProfile(main);
        assertEquals("Sara Haddad", text(profile, R.id.full_name_edit_text));
        ((EditText) profile.findViewById(R.id.full_name_edit_text)).setText("Sara Nasser");
        click(profile, R.id.submit);
        // Calling equals on the poplang side tolerates a null latest toast while nothing has been
        // shown yet.
        waitFor("the update", () -> MainActivity.poplang[34].equals(ShadowToast.getTextOfLatestToast()));
        // Finishing and reopening forces a fresh load of the account from the server.
        profile.finish();
        profile = openProfile(main);
        assertEquals("Sara Nasser", text(profile, R.id.full_name_edit_text));

        click(profile, R.id.delivery_to_tab);
        ListView addresses = waitForList(profile, R.id.addresses_lv);
        assertTrue(MainActivityTest.row(addresses, 0).contains("Home"));

        click(profile, R.id.order_details_tab);
        ListView orders = waitForList(profile, R.id.orders_lv);
        // Only one order was placed in this test, so exactly one row is expected, and its total
        // matches the 60.0 passed to addOrder.
        assertEquals(1, orders.getAdapter().getCount());
        String row = MainActivityTest.row(orders, 0);
        assertTrue(row, row.contains("60.0 AED") && row.contains("Pending"));

        // The row comes straight from the adapter, so clicking its view_order button runs the
        // row's handler without the row being on screen. The detail then opens inside the same
        // activity.
        orders.getAdapter().getView(0, null, orders).findViewById(R.id.view_order).performClick();
        ListView lines = waitForList(profile, R.id.cartListView);
        assertTrue(MainActivityTest.row(lines, 0).contains("Classic Burger\nSize Large"));
        // profile was reassigned above and so is not effectively final, which is why the lambda
        // gets this copy.
        MyProfileActivity shown = profile;
        // For this delivery order the branch field ends up showing the address name rather than a
        // branch name.
        waitFor("the address", () -> text(shown, R.id.branch_edit_text).equals("Home"));
        assertEquals("Sara Nasser", text(profile, R.id.full_name_edit_text));
        assertEquals("1", text(profile, R.id.ordernumber_edit_text));
        assertEquals("Pending", text(profile, R.id.order_status));
    }

    /**
     * Waits until the list both exists and has an adapter, which is only set once the request
     * returns. Checking for the view alone could hand back an empty list. The view is looked up
     * again on each poll because switching tabs replaces the fragment.
     */
    static ListView waitForList(MyProfileActivity profile, int id) {
        waitFor("the list", () -> profile.findViewById(id) != null
                && ((ListView) profile.findViewById(id)).getAdapter() != null);
        return (ListView) profile.findViewById(id);
    }

    @Test
    public void afterAnOrderTheProfileShowsTheOrdersAloneAndATakeawayDetailShowsItsBranchInArabic() throws Exception {
        // The preference is written before startApp so MainActivity starts in Arabic. commit()
        // writes it synchronously.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("language", "ar").commit();
        MainActivity main = startApp();
        logIn(main, "sara@example.com", "secret1");
        placeOrder("takeaway", 0, 2);
        Intent intent = new Intent(main, MyProfileActivity.class); // as OrderActivity opens it once the order is placed
        intent.putExtra("userId", MainActivity.userId);
        // toOrders 1 opens the profile straight on the orders tab, so the account's name field is
        // never inflated, which the assertNull below checks.
        intent.putExtra("toOrders", 1);
        MyProfileActivity profile = Robolectric.buildActivity(MyProfileActivity.class, intent).setup().get();
        ListView orders = waitForList(profile, R.id.orders_lv);
        // The row shows its date as yyyy-MM-dd HH:mm. The (?s) flag lets .* run across the
        // newlines in the row text.
        assertTrue(MainActivityTest.row(orders, 0).matches("(?s).*[0-9]{4}-[0-9]{2}-[0-9]{2} [0-9]{2}:[0-9]{2}.*"));
        assertNull(profile.findViewById(R.id.full_name_edit_text));

        orders.getAdapter().getView(0, null, orders).findViewById(R.id.view_order).performClick();
        ListView lines = waitForList(profile, R.id.cartListView);
        // In Arabic the size line also carries its surcharge, +4 AED, unlike the English row in
        // the first test.
        assertTrue(MainActivityTest.row(lines, 0).contains("برغر كلاسيك\n الحجم كبير (+4 AED)"));
        // For a takeaway order the field shows the branch chosen with branch 2, not an address.
        waitFor("the branch", () -> text(profile, R.id.branch_edit_text).equals("المجاز"));
        assertEquals("طلب خروج", text(profile, R.id.deliverymode_edit_text));
        // A takeaway order's delivery fee reads 0 AED.
        assertEquals("0 AED", text(profile, R.id.delivery_fees_tv));
    }

    @Test
    public void theAccountTabRefusesAShortMobileAndANewPasswordLogsIn() {
        MainActivity main = startApp();
        logIn(main, "sara@example.com", "secret1");
        MyProfileActivity profile = openProfile(main);
        ((EditText) profile.findViewById(R.id.mobile_edit_text)).setText("050123");
        click(profile, R.id.submit);
        assertEquals(MainActivity.poplang[20], ShadowToast.getTextOfLatestToast());
        ((EditText) profile.findViewById(R.id.mobile_edit_text)).setText("0501234567");
        ((EditText) profile.findViewById(R.id.new_password_edit_text)).setText("changed1");
        // A ten-digit mobile passes, and the filled new-password field makes the update change the
        // password too.
        click(profile, R.id.submit);
        waitFor("the update", () -> MainActivity.poplang[34].equals(ShadowToast.getTextOfLatestToast()));

        main.loginBtn.performClick(); // log out
        // Logging in with the new password and getting userId 7 proves the server stored it.
        logIn(main, "sara@example.com", "changed1");
        assertEquals(Integer.valueOf(7), MainActivity.userId);
    }

    /** An order's lines, address and branch answering an error, each detail rebuilt as on a rotation; then the orders. */
    @Test
    public void orderDetailsOutliveErrorsAndARecreate() throws Exception {
        MainActivity main = startApp();
        logIn(main, "sara@example.com", "secret1");
        placeOrder("delivery", 3, 0);
        placeOrder("takeaway", 0, 2);
        Intent intent = new Intent(main, MyProfileActivity.class);
        intent.putExtra("userId", MainActivity.userId);
        intent.putExtra("toOrders", 1);
        // Kept as a controller so the activity can be recreated as on a rotation.
        ActivityController<MyProfileActivity> profile = Robolectric.buildActivity(MyProfileActivity.class, intent).setup();
        // These three endpoints feed the order detail, so every detail opened below gets error
        // replies for its lines, address and branch.
        server.fail("mgetorderproducts");
        server.fail("mgetaddressesj");
        server.fail("mgetbranchesj");
        // Three rounds open rows 0, 1 and 0, since i % 2 alternates between the two orders. The
        // activity is recreated after each of the first two, while the detail is showing. Before
        // the third round the orders request is made to fail too, so going back has to cope with a
        // failed reload.
        for (int i = 0; i < 3; i++) {
            ListView orders = waitForList(profile.get(), R.id.orders_lv);
            if (i == 2) server.fail("mgetordersj");
            orders.getAdapter().getView(i % 2, null, orders).findViewById(R.id.view_order).performClick();
            // fragment_back exists only in the detail view, so its presence shows the detail
            // opened despite the failing requests.
            waitFor("the detail", () -> profile.get().findViewById(R.id.fragment_back) != null);
            if (i < 2) profile.recreate();
        }
        profile.get().findViewById(R.id.fragment_back).performClick();
        // Back restores the orders list, which OrderDetailsFragment holds. The test ends once that
        // fragment's progress dialog has closed after the failed mgetordersj reply.
        waitFor("the list", () -> profile.get().getFragmentManager().findFragmentById(R.id.fragment_container) instanceof OrderDetailsFragment);
        OrderDetailsFragment list = (OrderDetailsFragment) profile.get().getFragmentManager().findFragmentById(R.id.fragment_container);
        waitFor("the dialog closed", () -> !list.progress.isShowing());
    }

    @Test
    public void theProfileShowsOneAccountAfterARotationOrARestartAndClosesItsDialogOnErrors() {
        MainActivity main = startApp();
        logIn(main, "sara@example.com", "secret1");
        // With mupdateuser failing, submitting the account must end in the poplang[44] toast.
        server.fail("mupdateuser");
        click(openProfile(main), R.id.submit);
        waitFor("the error", () -> MainActivity.poplang[44].equals(ShadowToast.getTextOfLatestToast()));

        Intent intent = new Intent(main, MyProfileActivity.class).putExtra("userId", 7);
        ActivityController<MyProfileActivity> c = Robolectric.buildActivity(MyProfileActivity.class, intent);
        MyProfileActivity rotated;
        // Setup and recreate both run inside the block, so the first instance is destroyed before
        // its user request can be answered.
        synchronized (server) { // the stand-in answers nothing while the test holds it
            rotated = c.setup().get();
            c.recreate(); // rotated while the user loads
        }
        // The destroyed instance must have dismissed its own dialog.
        assertFalse(rotated.progress.isShowing());
        // Once the block ends, the held reply goes out. The test waits until something is logged
        // under the ERROR: tag.
        waitFor("the late reply", () -> !ShadowLog.getLogsForTag("ERROR:").isEmpty());
        waitFor("the account", () -> c.get().findViewById(R.id.full_name_edit_text) != null);
        // Clearing the static AccountInfoFragment.user makes the recreated fragment load the user
        // again.
        AccountInfoFragment.user = null; // the process was killed in the background
        c.recreate();
        waitFor("the account", () -> c.get().findViewById(R.id.full_name_edit_text) != null);
        // A single child in fragment_container shows the restored fragment and a new one were not
        // both added.
        assertEquals(1, ((ViewGroup) c.get().findViewById(R.id.fragment_container)).getChildCount());

        // First the user request answers an error, then the server is stopped entirely. Either way
        // the progress dialog must close.
        server.fail("mgetuserj");
        MyProfileActivity failed = Robolectric.buildActivity(MyProfileActivity.class, intent).setup().get();
        waitFor("the error", () -> !failed.progress.isShowing());
        server.stop();
        MyProfileActivity down = Robolectric.buildActivity(MyProfileActivity.class, intent).setup().get();
        waitFor("the failure", () -> !down.progress.isShowing());
    }
}
