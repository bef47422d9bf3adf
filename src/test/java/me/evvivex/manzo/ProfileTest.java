package me.evvivex.manzo;

import static me.evvivex.manzo.AccountTest.click;
import static me.evvivex.manzo.AccountTest.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** Job 8: the profile's account, addresses and orders tabs and an order's detail. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends AppTestBase {

    /** An order placed with the call OrderActivity makes: 2 x Classic Burger delivered to Home (address 3). */
    void placeOrder(String method, int address, int branch) throws Exception {
        new Retrofit.Builder().baseUrl(MainActivity.serverUrl).addConverterFactory(GsonConverterFactory.create())
                .build().create(ZWZService.class)
                .addOrder(MainActivity.myToken, 7, "11,2,1700000000,25|", "", method, 1, 0, "", "", address, branch, 60.0,
                        "71700000000", "android", 0, 1, 0, 0, 0, "", "", "", "", "", "en", 0, 0.0, "1", 0, 0, "", "")
                .execute();
    }

    static MyProfileActivity openProfile(MainActivity main) {
        main.openMenuEntry(3);
        MyProfileActivity profile = next(main, MyProfileActivity.class);
        waitFor("the account", () -> profile.findViewById(R.id.full_name_edit_text) != null);
        return profile;
    }

    static String text(MyProfileActivity profile, int id) {
        return ((TextView) profile.findViewById(id)).getText().toString();
    }

    @Test
    public void editsTheAccountAndListsTheAddressesAndOrdersWithTheirDetail() throws Exception {
        MainActivity main = startApp();
        logIn(main, "sara@example.com", "secret1");
        placeOrder("delivery", 3, 0);

        MyProfileActivity profile = openProfile(main);
        assertEquals("Sara Haddad", text(profile, R.id.full_name_edit_text));
        ((EditText) profile.findViewById(R.id.full_name_edit_text)).setText("Sara Nasser");
        click(profile, R.id.submit);
        waitFor("the update", () -> MainActivity.poplang[34].equals(ShadowToast.getTextOfLatestToast()));
        profile.finish();
        profile = openProfile(main);
        assertEquals("Sara Nasser", text(profile, R.id.full_name_edit_text));

        click(profile, R.id.delivery_to_tab);
        ListView addresses = waitForList(profile, R.id.addresses_lv);
        assertTrue(MainActivityTest.row(addresses, 0).contains("Home"));

        click(profile, R.id.order_details_tab);
        ListView orders = waitForList(profile, R.id.orders_lv);
        assertEquals(1, orders.getAdapter().getCount());
        String row = MainActivityTest.row(orders, 0);
        assertTrue(row, row.contains("60.0 AED") && row.contains("Pending"));

        orders.getAdapter().getView(0, null, orders).findViewById(R.id.view_order).performClick();
        ListView lines = waitForList(profile, R.id.cartListView);
        assertTrue(MainActivityTest.row(lines, 0).contains("Classic Burger"));
        MyProfileActivity shown = profile;
        waitFor("the address", () -> text(shown, R.id.branch_edit_text).equals("Home"));
        assertEquals("Sara Nasser", text(profile, R.id.full_name_edit_text));
        assertEquals("1", text(profile, R.id.ordernumber_edit_text));
        assertEquals("Pending", text(profile, R.id.order_status));
    }

    static ListView waitForList(MyProfileActivity profile, int id) {
        waitFor("the list", () -> profile.findViewById(id) != null
                && ((ListView) profile.findViewById(id)).getAdapter() != null);
        return (ListView) profile.findViewById(id);
    }
}
