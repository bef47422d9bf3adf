/*
 * Shared steps for the checkout tests: each helper drives one screen through real clicks and
 * returns the screen that comes next, so a test chains them as loggedIn, twoLines, checkout,
 * deliverHome and so on. Screens are reached through next and asynchronous answers through
 * waitFor, and those answers come from the server held by AppTestBase. The checkout activities
 * keep their choices in static fields shared by every test, so resetCheckout runs before each one
 * to put them back to their starting values.
 */
package me.evvivex.manzo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Before;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import payment.CardPayment;

/**
 * Checkout, logged in as the seeded user with lines put in the cart through the menu: the order's
 * time and place (OrderAddressActivity), the payment (ChangeActivity) and the summary that places
 * the order (OrderActivity).
 */
public abstract class CheckoutTestBase extends AppTestBase {

    /** The checkout screens keep their choices in statics; each test starts from a fresh app. */
    @Before
    public void resetCheckout() {
        // Static fields outlive the activity and stay set between tests in the same run, so
        // without this reset a delivery method, date, address or change value chosen in one test
        // would still be set when the next test opens the checkout.
        OrderAddressActivity.now = 1;
        OrderAddressActivity.scheduled = 0;
        OrderAddressActivity.method = OrderAddressActivity.date = OrderAddressActivity.time = "";
        OrderAddressActivity.timeDate = OrderAddressActivity.addressName = OrderAddressActivity.branchName = "";
        OrderActivity.changeval = OrderActivity.addressId = 0;
        OrderActivity.method = "";
        OrderActivity.addressArrayList = new ArrayList<>();
        DeliveryToInfoFragment.listView = null;
        MainActivity.useCard = MainActivity.saveCard = 0;
        // Turns card approval back off, so a test that approved card payments does not pass that
        // approval on to the next test.
        CardPayment.approveForTests(false);
    }

    /**
     * Runs everything queued on the main looper, including callbacks that a click or a selection
     * posts instead of running at once.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the text collected by texts from the view with that id.
     */
    static String text(Activity activity, int id) {
        return texts(activity.findViewById(id));
    }

    /** Opens the app and logs in through LoginActivity as sara@example.com. */
    static MainActivity loggedIn() {
        // The login button on the main screen opens LoginActivity, and next hands back that
        // started activity.
        MainActivity main = startApp();
        main.loginBtn.performClick();
        LoginActivity login = next(main, LoginActivity.class);
        ((EditText) login.findViewById(R.id.email_edit_text)).setText("sara@example.com");
        ((EditText) login.findViewById(R.id.password_edit_text)).setText("secret1");
        login.findViewById(R.id.login).performClick();
        // The login answer comes back from the server asynchronously, so the helper waits until
        // userId is set before returning.
        waitFor("the login", () -> MainActivity.userId != null);
        return main;
    }

    /** Opens the category at that position of the menu. */
    static void category(MainActivity main, int position) {
        main.findViewById(R.id.tab_menu).performClick();
        // Clicks the category by position alone, with no view and id 0.
        main.categoriesList.performItemClick(null, position, 0);
        waitFor("the products", () -> main.productsList.getVisibility() == View.VISIBLE);
    }

    /** The product row's quick add, after tapping + that many times. */
    static void quickAdd(MainActivity main, int position, int plus) {
        // Builds the row with no view to reuse, so it is a detached copy wired to the same
        // adapter. Each call builds its own row, so the quantity always starts from the row's
        // initial value.
        View row = main.productsList.getAdapter().getView(position, null, main.productsList);
        row.findViewById(R.id.productAddToCart).performClick();
        for (int i = 0; i < plus; i++) row.findViewById(R.id.plus).performClick();
        row.findViewById(R.id.quickAdd).performClick();
    }

    /** Two Classic Burgers (25) and a Veggie Burger (22): 72 AED. */
    static MainActivity twoLines() {
        // quickAdd(main, 0, 1) taps + once, so the Classic Burger goes in at 2 (2 × 25 = 50).
        // quickAdd(main, 2, 0) adds one Veggie Burger at 22, for a total of 72.
        MainActivity main = loggedIn();
        category(main, 0);
        quickAdd(main, 0, 1);
        quickAdd(main, 2, 0);
        return main;
    }

    /** The cart's checkout, with the saved addresses and the branches loaded. */
    static OrderAddressActivity checkout(MainActivity main) {
        main.findViewById(R.id.cart_btn).performClick();
        CartActivity cart = next(main, CartActivity.class);
        cart.findViewById(R.id.checkout_cart).performClick();
        OrderAddressActivity details = next(cart, OrderAddressActivity.class);
        // Both spinners need an adapter before a test selects from them, and their data arrives
        // from separate server answers, so the helper waits for both.
        waitFor("the addresses and branches", () -> spinner(details, R.id.branches_locations).getAdapter() != null
                && spinner(details, R.id.branches_locations2).getAdapter() != null);
        return details;
    }

    static Spinner spinner(Activity activity, int id) {
        return (Spinner) activity.findViewById(id);
    }

    /** Delivery to the saved address Home, confirmed, on to the payment screen. */
    static ChangeActivity deliverHome(OrderAddressActivity details) {
        details.findViewById(R.id.delivery).performClick();
        // Position 1 is the saved address the doc comment names. idle lets the spinner's selection
        // callback run before confirm_order reads the choice.
        spinner(details, R.id.branches_locations).setSelection(1);
        idle();
        details.findViewById(R.id.confirm_order).performClick();
        return next(details, ChangeActivity.class);
    }

    static void voucher(ChangeActivity change, String code) {
        ((EditText) change.findViewById(R.id.voucher_et)).setText(code);
        // The toast is cleared first so that the wait ends only on the answer to this tap, not on
        // an earlier toast that is still recorded.
        ShadowToast.reset();
        change.findViewById(R.id.code_btn).performClick();
        waitFor("the voucher's answer", () -> ShadowToast.getTextOfLatestToast() != null);
    }

    /** Places the order and waits for the summary to close (or for the message that it failed). */
    static void place(OrderActivity order) {
        // Cleared for the same reason as in voucher: otherwise an earlier toast would end the wait
        // before the order's own answer arrives.
        ShadowToast.reset();
        order.findViewById(R.id.place_order).performClick();
        waitFor("the order's answer", () -> ShadowToast.getTextOfLatestToast() != null);
    }

}
