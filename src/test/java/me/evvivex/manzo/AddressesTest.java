/*
 * Drives the address screens end to end against the local backend: choosing and adding an address
 * from the order summary, editing and deleting one on the profile's delivery tab, delivering to a
 * simulated GPS position, and staying usable when requests fail, the network is missing or the
 * server is stopped. The helpers open the profile on its delivery tab and fill the address form,
 * and each test then checks toasts, rows built fresh from the adapters, and the last request the
 * server recorded for each endpoint. The address list lives in the static
 * DeliveryToInfoFragment.listView, so tests wait for it to be set before touching its rows.
 */
package me.evvivex.manzo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Job 6 (addresses): choose, add, edit, delete, and delivery to the GPS position. */
@RunWith(RobolectricTestRunner.class)
public class AddressesTest extends CheckoutTestBase {

    /**
     * Passing null as the recycled view makes the adapter inflate a new row, so the text reflects
     * the adapter's current data rather than what the ListView last drew.
     */
    static String row(ListView list, int position) {
        return texts(list.getAdapter().getView(position, null, list));
    }

    /** Gives the replies on their way time to reach the app, then runs them. */
    static void settle() throws InterruptedException {
        // The sleep gives replies time to be posted; idle on its own would only run what is
        // already queued, and a reply later than 300 ms is still missed.
        Thread.sleep(300);
        idle();
    }

    /** The profile opened from the side menu, on its delivery tab. */
    static MyProfileActivity deliveryTab(MainActivity main) {
        ((ListView) main.findViewById(R.id.side_menu)).performItemClick(null, 3, 0);
        // Side menu position 3 must start MyProfileActivity, or next fails the test.
        MyProfileActivity profile = next(main, MyProfileActivity.class);
        // The delivery tab is tapped only once the profile's user has loaded.
        waitFor("the profile", () -> profile.user != null);
        profile.findViewById(R.id.delivery_to_tab).performClick();
        // Because listView is a static field on the fragment, the wait checks both that it is set
        // and that an adapter is attached before any row is read.
        waitFor("the addresses", () -> DeliveryToInfoFragment.listView != null
                && DeliveryToInfoFragment.listView.getAdapter() != null);
        return profile;
    }

    /** The address form opened from the delivery tab, with Office in Sharjah, Al Majaz filled in. */
    static AddAddressActivity office(MyProfileActivity profile) throws InterruptedException {
        profile.findViewById(R.id.add_location).performClick();
        AddAddressActivity add = next(profile, AddAddressActivity.class);
        Spinner cities = spinner(add, R.id.cities_spinner), regions = spinner(add, R.id.regions_spinner);
        waitFor("the cities", () -> cities.getAdapter() != null);
        // Position 2 is the city the add request later sends as Sharjah; choosing it asks for that
        // city's regions, awaited as a count of 3.
        cities.setSelection(2);
        idle();
        waitFor("Sharjah's regions", () -> regions.getAdapter().getCount() == 3);
        settle(); // the spinner asks twice under Robolectric; the second reply comes too
        // Region position 1 is the one the summary test sees sent as region 21.
        regions.setSelection(1);
        ((EditText) add.findViewById(R.id.address_name_edit_text)).setText("Office");
        ((EditText) add.findViewById(R.id.address_edit_text)).setText("Corniche Street");
        ((EditText) add.findViewById(R.id.building_edit_text)).setText("Tower 3");
        // The form is returned unsubmitted, with the apartment left empty, so each test decides
        // what the server should fail before it submits.
        return add;
    }

    @Test
    public void anAddressAddedFromTheSummaryCanBeChosen() throws Exception {
        // Two cart lines, delivered home, with credit card chosen before Next; the summary must
        // first show the stored Home address.
        ChangeActivity change = deliverHome(checkout(twoLines()));
        change.findViewById(R.id.creditc_btn).performClick();
        change.findViewById(R.id.next_btn).performClick();
        // The summary is built through a controller instead of next, so this same instance can
        // later be handed a new intent.
        ActivityController<OrderActivity> controller =
                Robolectric.buildActivity(OrderActivity.class, shadowOf(change).getNextStartedActivity()).setup();
        OrderActivity order = controller.get();
        waitFor("the address", () -> text(order, R.id.order_address).equals("Home\nAl Barsha 1, Street 5\n"));

        order.findViewById(R.id.change_address).performClick();
        AddressesActivity addresses = next(order, AddressesActivity.class);
        addresses.findViewById(R.id.btnAddAddress).performClick();
        AddAddressActivity add = next(addresses, AddAddressActivity.class);
        Spinner cities = spinner(add, R.id.cities_spinner), regions = spinner(add, R.id.regions_spinner);
        waitFor("the cities", () -> cities.getAdapter() != null);
        // Submitting before a city and region are chosen is refused with the toast at index 20 of
        // MainActivity.poplang.
        add.findViewById(R.id.submit).performClick();
        assertEquals(MainActivity.poplang[20], ShadowToast.getTextOfLatestToast());
        cities.setSelection(2);
        idle();
        waitFor("Sharjah's regions", () -> regions.getAdapter().getCount() == 3);
        regions.setSelection(1);
        ((EditText) add.findViewById(R.id.address_name_edit_text)).setText("Office");
        ((EditText) add.findViewById(R.id.address_edit_text)).setText("Corniche Street");
        ((EditText) add.findViewById(R.id.building_edit_text)).setText("Tower 3");
        ((EditText) add.findViewById(R.id.app_edit_text)).setText("1204");
        add.findViewById(R.id.submit).performClick();
        // peek leaves the intent queued so getNextStartedActivity can still take it below; the
        // wait ends once the form has sent the user back.
        waitFor("the new address", () -> shadowOf(add).peekNextStartedActivity() != null);
        assertEquals(MainActivity.poplang[36], ShadowToast.getTextOfLatestToast());

        // AddAddressActivity goes back with CLEAR_TOP; OrderActivity is singleTop, so the open
        // summary takes the intent and keeps the payment chosen.
        Intent back = shadowOf(add).getNextStartedActivity();
        assertEquals(OrderActivity.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        PackageManager pm = order.getPackageManager();
        // The launch mode is read from the manifest through the package manager, so this fails if
        // OrderActivity stops being singleTop there.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, pm.getActivityInfo(order.getComponentName(), 0).launchMode);
        // newIntent hands the intent to the existing summary, as the system does for a singleTop
        // activity on top, and the wait needs the static address list to grow to two.
        controller.newIntent(back);
        waitFor("both addresses", () -> OrderActivity.addressArrayList.size() == 2);

        order.findViewById(R.id.change_address).performClick();
        addresses = next(order, AddressesActivity.class);
        ListView list = (ListView) addresses.findViewById(R.id.list_addresses);
        assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.edit_address_ico).getVisibility());
        // Rows in this chooser also carry the phone number, which the summary's address field
        // leaves out.
        assertEquals("Office\nCorniche Street\n+971501234567\n", row(list, 1));
        // The assertions follow without waiting, so picking row 1 must close the chooser and
        // update the summary synchronously.
        list.performItemClick(null, 1, 0);
        assertTrue(addresses.isFinishing());
        assertEquals("Office\nCorniche Street\n", text(order, R.id.order_address));
        place(order);
        Map<String, String> sent = server.lastRequest("maddorder");
        // optaddress 4 goes out with thecredit still 1, so the payment chosen before the address
        // detour survived it.
        assertEquals("4", sent.get("optaddress"));
        assertEquals("1", sent.get("thecredit"));
        Map<String, String> added = server.lastRequest("maddaddress");
        // The add request carries the city by name but the region as 21, not by name.
        assertEquals("Sharjah", added.get("city"));
        assertEquals("21", added.get("region"));
    }

    @Test
    public void anAddressIsEditedAndDeletedInTheProfile() {
        // Opens the delivery tab the same way deliveryTab does, inline.
        MainActivity main = loggedIn();
        ((ListView) main.findViewById(R.id.side_menu)).performItemClick(null, 3, 0);
        MyProfileActivity profile = next(main, MyProfileActivity.class);
        waitFor("the profile", () -> profile.user != null);
        profile.findViewById(R.id.delivery_to_tab).performClick();
        waitFor("the addresses", () -> DeliveryToInfoFragment.listView != null
                && DeliveryToInfoFragment.listView.getAdapter() != null);
        ListView list = DeliveryToInfoFragment.listView;
        assertTrue(row(list, 0).startsWith("Home\n"));

        list.getAdapter().getView(0, null, list).findViewById(R.id.edit_address_ico).performClick();
        EditAddressActivity edit = next(profile, EditAddressActivity.class);
        Spinner regions = spinner(edit, R.id.region_text_view);
        // The editor loads the city's three regions and, once the looper is idle, has the stored
        // region Al Barsha preselected.
        waitFor("Dubai's regions", () -> regions.getAdapter() != null && regions.getAdapter().getCount() == 3);
        idle();
        assertEquals("Al Barsha", regions.getSelectedItem());
        edit.findViewById(R.id.submit_edit).performClick();
        // Submitting the editor with its fields as loaded is refused with the toast at index 45.
        assertEquals(MainActivity.poplang[45], ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.addr_edit_text)).setText("Home 2");
        ((EditText) edit.findViewById(R.id.faddr_edit_text)).setText("Al Barsha 1 Street 5");
        regions.setSelection(2);
        idle();
        // The current adapter is kept so the wait below can tell when the list has been rebuilt
        // after the save.
        ListAdapter before = list.getAdapter();
        edit.findViewById(R.id.submit_edit).performClick();
        waitFor("the saved address", edit::isFinishing);
        assertEquals(MainActivity.poplang[19], ShadowToast.getTextOfLatestToast());
        waitFor("the list again", () -> list.getAdapter() != before);
        assertTrue(row(list, 0).startsWith("Home 2\n"));
        // Region position 2 is sent to the server as 13.
        assertEquals("13", server.lastRequest("meditaddress").get("region"));

        list.getAdapter().getView(0, null, list).findViewById(R.id.delete_address_ico).performClick();
        // Deleting the only address must leave the list empty and show the toast at index 34.
        waitFor("the address deleted", () -> list.getAdapter().getCount() == 0);
        assertEquals(MainActivity.poplang[34], ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anOrderGoesToTheGpsPosition() {
        OrderAddressActivity details = checkout(twoLines());
        details.findViewById(R.id.delivery).performClick();
        // Location permissions, an enabled GPS provider and a current position are all set up
        // before the GPS screen is opened.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = (LocationManager) details.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(25.1124);
        here.setLongitude(55.2002);
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(here);

        details.findViewById(R.id.deliver_to_gps).performClick();
        DeliverToGPSActivity gps = next(details, DeliverToGPSActivity.class);
        // lat is a static string on the GPS screen, so the wait compares the latitude as text.
        waitFor("the position", () -> DeliverToGPSActivity.lat.equals("25.1124"));
        ((EditText) gps.findViewById(R.id.building_edit_text)).setText("Villa 9");
        ((EditText) gps.findViewById(R.id.floor_edit_text)).setText("2");
        gps.findViewById(R.id.header_tick).performClick();
        // Ticking with the apartment still empty is refused with the toast at index 20, and the
        // chosen method stays delivery.
        assertEquals(MainActivity.poplang[20], ShadowToast.getTextOfLatestToast());
        assertEquals("delivery", OrderAddressActivity.method);
        ((EditText) gps.findViewById(R.id.apt_edit_text)).setText("4");
        gps.findViewById(R.id.header_tick).performClick();
        // With the apartment filled the tick closes the GPS screen.
        assertTrue(gps.isFinishing());

        details.findViewById(R.id.confirm_order).performClick();
        ChangeActivity change = next(details, ChangeActivity.class);
        change.findViewById(R.id.next_btn).performClick();
        OrderActivity order = next(change, OrderActivity.class);
        // The summary builds the address from the coordinates and the three fields.
        assertEquals("My location (25.1124, 55.2002), building Villa 9, floor 2, apartment 4\n",
                text(order, R.id.order_address));
        // 82.0 AED is the 72.0 subtotal of the two lines plus the 10 AED delivery charge, the same
        // charge a home delivery pays.
        assertEquals("82.0 AED\n", text(order, R.id.order_total));
        place(order);
        Map<String, String> sent = server.lastRequest("maddorder");
        assertEquals("gps", sent.get("method"));
        assertEquals("25.1124", sent.get("lat"));
        assertEquals("55.2002", sent.get("lon"));
        assertEquals("Villa 9", sent.get("building"));
        assertEquals("2", sent.get("floor"));
        assertEquals("4", sent.get("apt"));
        // The order goes as method gps with optaddress 0, the position and the building, floor and
        // apartment sent as separate fields.
        assertEquals("0", sent.get("optaddress"));
    }

    @Test
    public void theDeliveryTabSurvivesABrokenBackend() throws Exception {
        MyProfileActivity profile = deliveryTab(loggedIn());
        ListView list = DeliveryToInfoFragment.listView;
        // With the delete request failing, the row must stay: one address remains after the
        // replies have settled.
        server.fail("mdeleteaddress");
        list.getAdapter().getView(0, null, list).findViewById(R.id.delete_address_ico).performClick();
        settle();
        assertEquals(1, list.getAdapter().getCount());

        AddAddressActivity add = office(profile);
        // The list reload after the add fails, yet the form still closes and shows the success
        // toast at index 36.
        server.fail("mgetaddressesj");
        add.findViewById(R.id.submit).performClick();
        waitFor("the address added", add::isFinishing);
        assertEquals(MainActivity.poplang[36], ShadowToast.getTextOfLatestToast());
        settle();

        profile.findViewById(R.id.account_info_tab).performClick();
        idle();
        profile.findViewById(R.id.delivery_to_tab).performClick(); // the tab loads its list again
        // executePendingTransactions attaches the fragment now, so its progress dialog exists when
        // the wait checks that it closed despite the failing reload.
        profile.getFragmentManager().executePendingTransactions();
        waitFor("the dialog closed", () -> !profile.deliveryToInfoFragment.progress.isShowing());
    }

    @Test
    public void twoQuickDeletesRemoveBothAddresses() throws Exception {
        MyProfileActivity profile = deliveryTab(loggedIn());
        office(profile).findViewById(R.id.submit).performClick();
        waitFor("both addresses", () -> DeliveryToInfoFragment.listView.getAdapter().getCount() == 2);
        ListView list = DeliveryToInfoFragment.listView;
        // Both row views are built before either delete, so the second tap comes from the list as
        // it stood before the first reply arrived.
        View home = list.getAdapter().getView(0, null, list), office = list.getAdapter().getView(1, null, list);
        home.findViewById(R.id.delete_address_ico).performClick();
        Thread.sleep(300); // the first reply waits while the second row is tapped
        office.findViewById(R.id.delete_address_ico).performClick();
        // Both deletes must take effect; the second reply must not bring back the row the first
        // one removed.
        waitFor("both deleted", () -> list.getAdapter().getCount() == 0);
    }

    @Test
    public void leavingTheProfileBeforeItsAddressesArriveKeepsNothingOfIt() throws Exception {
        MainActivity main = loggedIn();
        ((ListView) main.findViewById(R.id.side_menu)).performItemClick(null, 3, 0);
        // Built through a controller so the profile can be paused, stopped and destroyed while its
        // list request is still pending.
        ActivityController<MyProfileActivity> controller =
                Robolectric.buildActivity(MyProfileActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        MyProfileActivity profile = controller.get();
        waitFor("the profile", () -> profile.user != null);
        profile.findViewById(R.id.delivery_to_tab).performClick();
        profile.getFragmentManager().executePendingTransactions();
        controller.pause().stop().destroy(); // left before the list arrives
        settle();
        // After the screen is destroyed and the late reply has run, the fragment's static listView
        // and con must both be null.
        assertNull(DeliveryToInfoFragment.listView);
        assertNull(DeliveryToInfoFragment.con);
    }

    @Test
    public void theAddressFormSurvivesABrokenBackend() throws Exception {
        MyProfileActivity profile = deliveryTab(loggedIn());
        AddAddressActivity add = office(profile);
        server.fail("maddaddress");
        add.findViewById(R.id.submit).performClick();
        // The wait looks for the toast at index 26, and the form's progress dialog must be gone
        // after the failed add.
        waitFor("the error", () -> MainActivity.poplang[26].equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(add.dialog.isShowing());
        server.fail("mgetregionsj");
        spinner(add, R.id.cities_spinner).setSelection(1);
        // A failing regions request after a city change must not break the form; settle lets its
        // reply run.
        settle();

        server.fail("mgetcitiesj");
        profile.findViewById(R.id.add_location).performClick();
        AddAddressActivity noCities = next(profile, AddAddressActivity.class);
        // With the cities request failing, a new form still closes its dialog.
        waitFor("the dialog closed", () -> !noCities.dialog.isShowing());
        // The reset clears the earlier toast with the same text, so the assertion below can only
        // see the one this submit shows.
        ShadowToast.reset();
        noCities.findViewById(R.id.submit).performClick();
        assertEquals(MainActivity.poplang[26], ShadowToast.getTextOfLatestToast());

        ConnectivityManager cm = (ConnectivityManager) add.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        profile.findViewById(R.id.add_location).performClick();
        // With no active network the new form's dialog is not showing straight after it starts,
        // with no wait at all.
        assertFalse(next(profile, AddAddressActivity.class).dialog.isShowing());
        // The saved network info is put back so the steps below have a connection again.
        shadowOf(cm).setActiveNetworkInfo(network);

        server.stop();
        profile.findViewById(R.id.add_location).performClick();
        AddAddressActivity offline = next(profile, AddAddressActivity.class);
        // With the server stopped, a fresh form still closes its dialog.
        waitFor("the dialog closed", () -> !offline.dialog.isShowing());
        ShadowToast.reset();
        add.findViewById(R.id.submit).performClick();
        // The first form is submitted again; after the reset, the wait needs a new toast at index
        // 26 rather than the earlier one.
        waitFor("the error", () -> MainActivity.poplang[26].equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(add.dialog.isShowing());
    }

    @Test
    public void theAddressEditorSurvivesABrokenBackend() throws Exception {
        MyProfileActivity profile = deliveryTab(loggedIn());
        ListView list = DeliveryToInfoFragment.listView;
        list.getAdapter().getView(0, null, list).findViewById(R.id.edit_address_ico).performClick();
        EditAddressActivity edit = next(profile, EditAddressActivity.class);
        Spinner regions = spinner(edit, R.id.region_text_view);
        waitFor("Dubai's regions", () -> regions.getAdapter() != null && regions.getAdapter().getCount() == 3);
        ((EditText) edit.findViewById(R.id.faddr_edit_text)).setText("Al Barsha 1 Street 5");
        // The edit request fails, so the error toast at index 26 must show and the editor's dialog
        // must close.
        server.fail("meditaddress");
        edit.findViewById(R.id.submit_edit).performClick();
        waitFor("the error", () -> MainActivity.poplang[26].equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(edit.dialog.isShowing());
        server.fail("mgetregionsj");
        // Changing the city asks for regions while that request fails; settle lets the failed
        // reply run.
        spinner(edit, R.id.city_text_view).setSelection(2);
        settle();

        server.fail("mgetcitiesj");
        list.getAdapter().getView(0, null, list).findViewById(R.id.edit_address_ico).performClick();
        EditAddressActivity noCities = next(profile, EditAddressActivity.class);
        // With the cities request failing, a newly opened editor must still close its dialog.
        waitFor("the dialog closed", () -> !noCities.dialog.isShowing());
    }
}
