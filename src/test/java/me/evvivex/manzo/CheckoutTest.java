/*
 * Walks an order from the cart through OrderAddressActivity (delivery or takeaway, branch, time),
 * ChangeActivity (payment, voucher) and OrderActivity (lines, address, totals, placing), checking
 * what the screens show, the toast each refusal shows, and the fields of the last maddorder or
 * maddtemp request the server recorded. The two standard cart lines come to 72.0 AED; delivery
 * adds 10 AED and the WELCOME10 voucher takes 10 percent, so most totals are worked from those
 * numbers. A helper drives the screen's own date and time dialogs for scheduled orders, and the
 * card test switches CardPayment to approve so the paid path can be followed.
 */
package me.evvivex.manzo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Map;

import payment.CardPayment;

/** Job 5 (checkout): OrderAddressActivity, ChangeActivity and OrderActivity, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutTest extends CheckoutTestBase {

    @Test
    public void aDeliveredOrderIsPlacedAndListed() {
        MainActivity main = twoLines();
        // The badge counts items, not lines: 2 Classic Burgers plus 1 Veggie Burger gives 3.
        assertEquals("3", main.cartSize.getText().toString());
        ChangeActivity change = deliverHome(checkout(main));
        assertTrue(text(change, R.id.total_tv).contains("72.0 AED"));
        voucher(change, "WELCOME10");
        assertEquals(MainActivity.poplang[18], ShadowToast.getTextOfLatestToast());
        // The voucher takes 10 percent: 72.0 − 7.2 = 64.8.
        assertTrue(text(change, R.id.total_tv).contains("64.8 AED"));
        change.findViewById(R.id.next_btn).performClick();

        OrderActivity order = next(change, OrderActivity.class);
        waitFor("the address", () -> text(order, R.id.order_address).contains("Home"));
        String shown = texts(order.findViewById(android.R.id.content));
        assertTrue(shown, shown.contains("Classic Burger\nAED 25\n2\nVeggie Burger\nAED 22\n1\n"));
        assertTrue(shown, shown.contains("Home\nAl Barsha 1, Street 5\nCHANGE ADDRESS\nTime\nAs soon as possible\n"));
        // On the summary the discount and delivery charge are shown apart: 72.0 − 7.2 + 10 = 74.8.
        assertTrue(shown, shown.contains("72.0 AED\nDiscount\n7.2 AED\nDelivery charge\n10 AED\nTotal\n74.8 AED\n"));

        place(order);
        assertEquals(MainActivity.poplang[17], ShadowToast.getTextOfLatestToast());
        assertTrue(order.isFinishing());
        assertTrue(MainActivity.cart.getCart().isEmpty());
        // After placing, the cart is empty and the badge shows a single space.
        assertEquals(" ", main.cartSize.getText().toString());
        Intent orders = shadowOf(order).getNextStartedActivity();
        // The activity started next carries toOrders 1, and a profile built from it lists the new
        // order by its 74.8 total.
        assertEquals(1, orders.getIntExtra("toOrders", 0));
        MyProfileActivity profile = Robolectric.buildActivity(MyProfileActivity.class, orders).setup().get();
        waitFor("the order in the list", () -> texts(profile.findViewById(android.R.id.content)).contains("74.8 AED"));
    }

    @Test
    public void aTakeawayOrderSkipsPaymentAndDeliveryCharge() {
        OrderAddressActivity details = checkout(twoLines());
        details.findViewById(R.id.take_away).performClick();
        details.findViewById(R.id.confirm_order).performClick();
        // Confirming takeaway before a branch is chosen is refused with the toast at index 15.
        assertEquals(MainActivity.poplang[15], ShadowToast.getTextOfLatestToast());
        spinner(details, R.id.branches_locations2).setSelection(2);
        idle();
        details.findViewById(R.id.confirm_order).performClick();

        OrderActivity order = next(details, OrderActivity.class);
        // Branch position 2 shows as Al Majaz and is sent as opttake 2.
        assertEquals("Takeaway from Al Majaz\n", text(order, R.id.order_address));
        assertEquals(View.GONE, order.findViewById(R.id.change_address).getVisibility());
        assertEquals("0 AED\n", text(order, R.id.order_delivery));
        // Takeaway adds no delivery charge and no address, so the total stays at the 72.0
        // subtotal.
        assertEquals("72.0 AED\n", text(order, R.id.order_total));
        place(order);
        assertEquals(MainActivity.poplang[17], ShadowToast.getTextOfLatestToast());
        Map<String, String> sent = server.lastRequest("maddorder");
        assertEquals("takeaway", sent.get("method"));
        assertEquals("2", sent.get("opttake"));
        assertEquals("0", sent.get("optaddress"));
        assertEquals("1", sent.get("thecash"));
        assertEquals("72.0", sent.get("total"));
    }

    @Test
    public void thePaymentChoicesReachTheOrder() {
        ChangeActivity change = deliverHome(checkout(twoLines()));
        voucher(change, "NOTACODE");
        // An unknown voucher is refused with the toast at index 39 and leaves the total at 72.0; a
        // failing coupon request gives the same toast.
        assertEquals(MainActivity.poplang[39], ShadowToast.getTextOfLatestToast());
        assertTrue(text(change, R.id.total_tv).contains("72.0 AED"));
        server.fail("mvalcoupon_type");
        voucher(change, "WELCOME10");
        assertEquals(MainActivity.poplang[39], ShadowToast.getTextOfLatestToast());
        change.findViewById(R.id.credit_btn).performClick();
        waitFor("the stored card", () -> change.findViewById(R.id.useView).getVisibility() == View.VISIBLE);
        change.findViewById(R.id.delete_btn).performClick();
        // Deleting the stored card sets MainActivity.useCard to 0 and hides its row.
        waitFor("the card deleted", () -> MainActivity.useCard == 0);
        assertEquals(View.GONE, change.findViewById(R.id.useView).getVisibility());
        change.findViewById(R.id.creditc_btn).performClick();
        change.findViewById(R.id.bell_btn).performClick();
        change.findViewById(R.id.change_btn).performClick();
        ChangeAmountActivity amount = next(change, ChangeAmountActivity.class);
        ((EditText) amount.findViewById(R.id.txtammout)).setText("100");
        amount.findViewById(R.id.submit).performClick();
        assertTrue(amount.isFinishing());
        change.findViewById(R.id.next_btn).performClick();

        place(next(change, OrderActivity.class));
        Map<String, String> sent = server.lastRequest("maddorder");
        assertEquals("0", sent.get("thecash"));
        assertEquals("1", sent.get("thecredit"));
        assertEquals("0", sent.get("card"));
        assertEquals("1", sent.get("thebell"));
        assertEquals("1", sent.get("thechange"));
        assertEquals("100", sent.get("changeval"));
        assertEquals("0.0", sent.get("couponval"));
        // No voucher applied, so the total is 72.0 + 10 delivery = 82.0, and the change amount 100
        // goes as changeval.
        assertEquals("82.0", sent.get("total"));
    }

    @Test
    public void aSecondVisitToThePaymentStartsFromCash() {
        OrderAddressActivity details = checkout(twoLines());
        ChangeActivity first = deliverHome(details);
        first.findViewById(R.id.creditc_btn).performClick();
        first.findViewById(R.id.bell_btn).performClick();
        // Credit and bell are chosen on the first payment screen, which is then closed without
        // Next.
        first.finish();
        details.findViewById(R.id.confirm_order).performClick();
        ChangeActivity second = next(details, ChangeActivity.class);
        second.findViewById(R.id.next_btn).performClick();
        place(next(second, OrderActivity.class));
        Map<String, String> sent = server.lastRequest("maddorder");
        assertEquals("1", sent.get("thecash"));
        assertEquals("0", sent.get("thecredit"));
        // A new payment screen starts from cash again: credit and bell picked on the first one are
        // not carried over.
        assertEquals("0", sent.get("thebell"));
    }

    @Test
    public void anOnlineCardOrderIsKeptUntilPaid() {
        ChangeActivity change = deliverHome(checkout(twoLines()));
        change.findViewById(R.id.credit_btn).performClick();
        waitFor("the stored card", () -> change.findViewById(R.id.useView).getVisibility() == View.VISIBLE);
        // The stored card is shown by its last four digits only.
        assertEquals("**1111\n", text(change, R.id.txtcard));
        change.findViewById(R.id.next_btn).performClick();
        OrderActivity order = next(change, OrderActivity.class);

        place(order);
        // With the card not approved, placing shows the toast at index 21, sends only maddtemp,
        // sends no maddorder and keeps both cart lines.
        assertEquals(MainActivity.poplang[21], ShadowToast.getTextOfLatestToast());
        assertEquals("1", server.lastRequest("maddtemp").get("card"));
        assertNull(server.lastRequest("maddorder"));
        assertEquals(2, MainActivity.cart.getCart().size());

        CardPayment.approveForTests(true);
        place(order);
        assertEquals(MainActivity.poplang[17], ShadowToast.getTextOfLatestToast());
        assertEquals("T2", server.lastRequest("maddorder").get("tempid"));
        // Once approved, the order goes with tempid T2 and cuult 1, and the cart is emptied.
        assertEquals("1", server.lastRequest("maddorder").get("cuult"));
        assertTrue(MainActivity.cart.getCart().isEmpty());
    }

    /** The summary's + / - / remove change the cart, and the total follows with the voucher's percent. */
    @Test
    public void theTotalFollowsTheLinesVoucherAndDeliveryCharge() {
        ChangeActivity change = deliverHome(checkout(twoLines()));
        voucher(change, "WELCOME10");
        change.findViewById(R.id.next_btn).performClick();
        OrderActivity order = next(change, OrderActivity.class);
        ListView lines = OrderActivity.listView;

        lines.getAdapter().getView(1, null, lines).findViewById(R.id.add_quantity).performClick();
        // Plus on the Veggie line: 72 + 22 = 94.0, discount 9.4, total 94 − 9.4 + 10 = 94.6.
        assertEquals("94.0 AED\n", text(order, R.id.order_subtotal));
        assertEquals("9.4 AED\n", text(order, R.id.order_discount));
        assertEquals("94.6 AED\n", text(order, R.id.order_total));
        lines.getAdapter().getView(0, null, lines).findViewById(R.id.minus_quantity).performClick();
        assertEquals("69.0 AED\n", text(order, R.id.order_subtotal));
        // Minus on Classic takes 25 off: 69.0, discount 6.9, total 72.1.
        assertEquals("72.1 AED\n", text(order, R.id.order_total));
        lines.getAdapter().getView(0, null, lines).findViewById(R.id.remove_item).performClick();
        assertEquals("44.0 AED\n", text(order, R.id.order_subtotal));
        // Removing the Classic line leaves 44.0, discount 4.4, total 49.6.
        assertEquals("49.6 AED\n", text(order, R.id.order_total));
        lines.getAdapter().getView(0, null, lines).findViewById(R.id.remove_item).performClick();
        assertTrue(MainActivity.cart.getCart().isEmpty());
        // Removing the last line empties the cart and closes the summary.
        assertTrue(order.isFinishing());
    }

    /** Branches answering an error, then the network down on a second visit: no branch or address is taken. */
    @Test
    public void aPlaceThatDidNotLoadIsRefused() {
        MainActivity main = twoLines();
        server.fail("mgetbranchesj");
        CartActivity cart = CartTest.openCart(main);
        cart.findViewById(R.id.checkout_cart).performClick();
        OrderAddressActivity details = next(cart, OrderAddressActivity.class);
        // The wait ends when anything has been logged under the tag Failed.
        waitFor("the branches' error", () -> !ShadowLog.getLogsForTag("Failed").isEmpty());
        details.findViewById(R.id.take_away).performClick();
        details.findViewById(R.id.confirm_order).performClick();
        assertEquals(MainActivity.poplang[15], ShadowToast.getTextOfLatestToast());
        details.findViewById(R.id.delivery).performClick();
        spinner(details, R.id.branches_locations).setSelection(1);
        idle();
        // Choosing a delivery branch after the branches failed to load starts nothing.
        assertNull(shadowOf(details).getNextStartedActivity());
        details.finish();

        server.stop();
        cart.findViewById(R.id.checkout_cart).performClick();
        OrderAddressActivity again = next(cart, OrderAddressActivity.class);
        again.findViewById(R.id.delivery).performClick();
        again.findViewById(R.id.confirm_order).performClick();
        // With the server stopped, confirming delivery is refused with the toast at index 14 and
        // no screen is started.
        assertEquals(MainActivity.poplang[14], ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    /** Picks a date and time through the screen's own pickers. */
    static void pick(OrderAddressActivity details, Calendar day, int hour, int minute) {
        details.findViewById(R.id.time_date).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // Pressing the positive button runs the date listener, which must open the time dialog
        // read next as the latest dialog.
        date.onClick(date, DialogInterface.BUTTON_POSITIVE);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(hour, minute);
        time.onClick(time, DialogInterface.BUTTON_POSITIVE);
    }

    /** A scheduled order needs a time at least an hour ahead, before the GPS screen and before Confirm. */
    @Test
    public void theScheduledTimeIsChecked() {
        OrderAddressActivity details = checkout(twoLines());
        details.findViewById(R.id.scheduled).performClick();
        details.findViewById(R.id.delivery).performClick();
        spinner(details, R.id.branches_locations).setSelection(1);
        idle();
        details.findViewById(R.id.confirm_order).performClick();
        // Scheduled with no time picked is refused with the toast at index 16, on Confirm and on
        // the GPS button alike.
        assertEquals(MainActivity.poplang[16], ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        details.findViewById(R.id.deliver_to_gps).performClick();
        assertEquals(MainActivity.poplang[16], ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(details).getNextStartedActivity());

        Calendar now = Calendar.getInstance();
        ShadowToast.reset();
        // Today at the current hour and minute 59 is always less than an hour ahead, so the pick
        // itself and a later Confirm are both refused.
        pick(details, now, now.get(Calendar.HOUR_OF_DAY), 59);
        assertEquals(MainActivity.poplang[16], ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        details.findViewById(R.id.confirm_order).performClick();
        assertEquals(MainActivity.poplang[16], ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(details).getNextStartedActivity());

        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        pick(details, tomorrow, 9, 5);
        String day = tomorrow.get(Calendar.YEAR) + "-" + (tomorrow.get(Calendar.MONTH) + 1) + "-"
                + tomorrow.get(Calendar.DAY_OF_MONTH);
        // Month is zero based in Calendar, hence the + 1; hour and minute are not zero padded, so
        // 9:05 shows as 9:5:00.
        assertEquals(day + " 9:5:00\n", text(details, R.id.time_date));
        details.findViewById(R.id.confirm_order).performClick();
        ChangeActivity change = next(details, ChangeActivity.class);
        change.findViewById(R.id.next_btn).performClick();
        OrderActivity order = next(change, OrderActivity.class);
        assertEquals(day + " 9:5:00\n", text(order, R.id.order_time));
        place(order);
        Map<String, String> sent = server.lastRequest("maddorder");
        assertEquals("0", sent.get("asap"));
        assertEquals("1", sent.get("scheduled"));
        assertEquals(day, sent.get("deliverydate"));
        assertEquals("9:5:00", sent.get("deliverytime"));
    }

    /** Lines go as "pid,qty,unique,price|", options as "itemId,pid,name,price,unique,value|", a note as "text,...". */
    @Test
    public void addOrderSendsTheLinesOptionsAndUser() {
        MainActivity main = loggedIn();
        category(main, 1);
        main.productsList.getAdapter().getView(0, null, main.productsList).findViewById(R.id.customize).performClick();
        CustomizationActivity custom = next(main, CustomizationActivity.class);
        waitFor("the add-ons", () -> custom.findViewById(R.id.adds_lv) != null);
        ListView adds = (ListView) custom.findViewById(R.id.adds_lv);
        adds.getAdapter().getView(0, null, adds).findViewById(R.id.adds_name).performClick();
        ((EditText) custom.findViewById(R.id.additional_inst)).setText("no olives");
        custom.findViewById(R.id.btnNewAdd).performClick();
        category(main, 2);
        quickAdd(main, 0, 2);
        String salad = MainActivity.cart.getCart().get(0).getUnixTime();
        String drink = MainActivity.cart.getCart().get(1).getUnixTime();

        ChangeActivity change = deliverHome(checkout(main));
        change.findViewById(R.id.next_btn).performClick();
        OrderActivity order = next(change, OrderActivity.class);
        // Extra Cheese adds 3 to the salad's 18 and the drink is 3 × 12: 21 + 36 + 10 delivery =
        // 67.0.
        assertEquals("67.0 AED\n", text(order, R.id.order_total));
        place(order);
        Map<String, String> sent = server.lastRequest("maddorder");
        // Each line sends its unit price, 18 for the salad, without the option's 3.
        assertEquals("21,1," + salad + ",18|31,3," + drink + ",12|", sent.get("products"));
        assertEquals("131,21,Extra Cheese,3," + salad + ",Extra Cheese|text,21,note,0," + salad + ",no olives|",
                sent.get("custs"));
        assertEquals("7", sent.get("uid"));
        assertEquals(MainActivity.myToken, sent.get("token"));
        assertEquals("delivery", sent.get("method"));
        assertEquals("3", sent.get("optaddress"));
        assertEquals("1", sent.get("asap"));
        assertEquals("en", sent.get("lang"));
        assertEquals("1", sent.get("rid"));
        // ounique begins with 7, the same value sent as uid.
        assertTrue(sent.get("ounique").startsWith("7"));
    }
}
