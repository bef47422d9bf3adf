/*
 * Drives a product from the menu into the cart, by quick add or through the customisation screen,
 * and by way of PopActivity for products that take two sides. The static helpers are shared with
 * FavouritesTest. They open a category, tap a row's quick panel, find an option row by section and
 * item, pick or choose it, and turn a cart line into a string that the tests compare as a whole.
 * The tests also check the limits of the special options, what happens after server errors, and
 * that reused rows show their own item.
 */
package me.evvivex.manzo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import me.evvivex.manzo.models.Customization;
import me.evvivex.manzo.models.ModCat;
import me.evvivex.manzo.models.Product;

@RunWith(RobolectricTestRunner.class)
public class ProductToCartTest extends AppTestBase {

    static void arabic() {
        // commit writes the preference synchronously, so startApp already reads "ar".
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("language", "ar").commit();
    }

    /** The row the list shows at the position (built alone if it is not laid out). */
    static View row(ListView list, int position) {
        // Idling first runs any pending layout. getChildAt counts only the rows on screen, so the
        // position is offset by the first visible one. A row that is not laid out is built alone
        // as a detached row.
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        return row != null ? row : list.getAdapter().getView(position, null, list);
    }

    static MainActivity openCategory(int position) {
        MainActivity main = startApp();
        main.categoriesList.performItemClick(null, position, 0);
        waitFor("the products", () -> main.productsList.getVisibility() == View.VISIBLE);
        return main;
    }

    /** Opens the product row's quick panel and taps the given buttons on it. */
    static void tap(MainActivity main, int position, int... ids) {
        View row = row(main.productsList, position);
        row.findViewById(R.id.productAddToCart).performClick();
        for (int id : ids) row.findViewById(id).performClick();
    }

    static CustomizationActivity sections(CustomizationActivity screen) {
        ViewGroup box = (ViewGroup) screen.findViewById(R.id.mod_cats_container);
        // The option sections are filled in from server answers, so the helper waits until the
        // container has at least one section.
        waitFor("the option sections", () -> box.getChildCount() > 0);
        return screen;
    }

    static CustomizationActivity customise(MainActivity main, int position) {
        tap(main, position, R.id.customize);
        return sections(next(main, CustomizationActivity.class));
    }

    /** The row of an item in a section of the customisation screen. */
    static View option(Activity screen, int section, int item) {
        // Each section holds one of the three list kinds, and the first one found gives the row.
        // If none is found, the result is null.
        View box = ((ViewGroup) screen.findViewById(R.id.mod_cats_container)).getChildAt(section);
        for (int id : new int[]{R.id.customization_lv, R.id.presentation_lv, R.id.adds_lv}) {
            if (box.findViewById(id) != null) return row((ListView) box.findViewById(id), item);
        }
        return null;
    }

    static void pick(Activity screen, int section, int item) {
        option(screen, section, item).findViewById(R.id.adds_name).performClick();
    }

    /** Taps the radio of a radio section's option. */
    static void choose(Activity screen, int section, int choice) {
        // The choices sit in the children after the first, so choice 1 is child 2. Every
        // IconTextView in that child is tapped.
        ViewGroup row = (ViewGroup) ((ViewGroup) option(screen, section, 0)).getChildAt(choice + 1);
        for (int i = 0; i < row.getChildCount(); i++) {
            if (row.getChildAt(i) instanceof IconTextView) row.getChildAt(i).performClick();
        }
    }

    /** Chooses two sides on the PopActivity the screen started, and submits them. */
    static PopActivity sides(Activity from, int first, int second) {
        PopActivity pop = next(from, PopActivity.class);
        // The side dishes load from the server, so the helper waits for specialCust before tapping
        // any side.
        waitFor("the sides", () -> PopActivity.specialCust != null);
        pop.findViewById(first).performClick();
        pop.findViewById(second).performClick();
        pop.findViewById(R.id.btnSubmitSpecial).performClick();
        return pop;
    }

    static void note(Activity screen, String text) {
        ((EditText) screen.findViewById(R.id.additional_inst)).setText(text);
    }

    static void logIn(LoginActivity login) {
        ((EditText) login.findViewById(R.id.email_edit_text)).setText("sara@example.com");
        ((EditText) login.findViewById(R.id.password_edit_text)).setText("secret1");
        login.findViewById(R.id.login).performClick();
        waitFor("the login", () -> MainActivity.userId != null);
    }

    /** A cart line as "name xqty: option name=value price; ...", the sides by their picks. */
    static String line(int index) {
        Product p = MainActivity.cart.getCart().get(index);
        StringBuilder b = new StringBuilder(p.getName() + " x" + p.getQuantity() + ":");
        if (p.getCustomizationArrayList() == null) return b.toString();
        for (Customization c : p.getCustomizationArrayList()) {
            b.append(' ').append(c.name).append('=')
                    .append(Integer.valueOf(10).equals(c.modCategoryId) ? c.selected : c.value)
                    .append(' ').append(c.price).append(';');
        }
        return b.toString();
    }

    @Test
    public void quickAddPutsTheLineInTheCartAndSidesGoThroughPopActivity() {
        arabic();
        MainActivity main = openCategory(0);
        assertTrue(texts(main.productsList).contains("برغر كلاسيك"));
        customise(main, 2).findViewById(R.id.back).performClick();

        // The first minus leaves the quantity at 1, so the taps go 1, 2, 3, 2 and the line goes in
        // at x2. A product without sides is added directly, with no screen started.
        tap(main, 0, R.id.minus, R.id.plus, R.id.plus, R.id.minus, R.id.quickAdd);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("Classic Burger x2:", line(0));
        assertEquals("2", main.cartSize.getText().toString());

        // The Chicken Burger takes sides, so its quick add waits in PopActivity, and the cart
        // keeps one line until two sides are submitted.
        tap(main, 1, R.id.quickAdd);
        assertEquals(1, MainActivity.cart.getCart().size());
        PopActivity pop = next(main, PopActivity.class);
        waitFor("the sides", () -> PopActivity.specialCust != null);
        assertEquals("بطاطا مقلية صغيرة", ((TextView) pop.findViewById(R.id.lblFries)).getText().toString());
        pop.findViewById(R.id.btnFries).performClick();
        pop.findViewById(R.id.btnSubmitSpecial).performClick();
        // With only one side chosen, submitting is refused with this toast and PopActivity stays
        // open.
        assertEquals("إختر ٢ من الأطباق الجانبية للإستمرار", ShadowToast.getTextOfLatestToast());
        pop.findViewById(R.id.btnHummus).performClick();
        pop.findViewById(R.id.btnSubmitSpecial).performClick();
        assertTrue(pop.isFinishing());
        assertEquals(2, MainActivity.cart.getCart().size());
        assertEquals("Chicken Burger x1: Sides=Small Fries,Small Hummus & Crackers 0;", line(1));
        // The cart count adds up the quantities, 2 + 1 = 3, rather than counting lines.
        assertEquals("3", main.cartSize.getText().toString());

        // Sides chosen for a customisation left with back are dropped too.
        tap(main, 1, R.id.customize);
        pop = sides(main, R.id.btnFries, R.id.btnHummus);
        sections(next(pop, CustomizationActivity.class)).findViewById(R.id.back).performClick();

        // The next product customised does not take these sides.
        CustomizationActivity veggie = customise(main, 2);
        pick(veggie, 3, 0);
        veggie.findViewById(R.id.btnNewAdd).performClick();
        assertEquals("Veggie Burger x1: Garlic Sauce=Garlic Sauce 0;", line(2));

        main.findViewById(R.id.cart_btn).performClick();
        ListView lines = (ListView) next(main, CartActivity.class).findViewById(R.id.cartListView);
        // In the cart, the sides line shows its Arabic heading in place of the picks; the row
        // reads 28 AED and quantity 1.
        assertEquals("برغر دجاج\nالأطباق الجانبية\n\nAED 28\n1\n", texts(row(lines, 1)));
    }

    @Test
    public void customisationPutsTheChosenOptionsWithTheirPricesInTheCart() {
        MainActivity main = openCategory(0);
        CustomizationActivity screen = customise(main, 0);
        String shown = texts(screen.findViewById(R.id.mod_cats_container));
        // The sections appear in a fixed order: Toppings, Size with its extra price, Add-ons, and
        // Sauces limited to two.
        assertTrue(shown, shown.matches("(?s)Toppings.*Onions.*Size.*Large\\(\\+4 AED\\).*Add-ons.*"
                + "Extra Cheese.*Sauces.*Choose up to 2.*Spicy Mayo.*"));
        // Onions set to Less, the second size (Large, +4), Extra Cheese twice at 3 each, and the
        // second sauce (BBQ). The note follows as a null-named entry.
        option(screen, 0, 0).findViewById(R.id.less_radio).performClick();
        choose(screen, 1, 1);
        pick(screen, 2, 0);
        pick(screen, 2, 0);
        pick(screen, 3, 1);
        note(screen, "no salt");
        screen.findViewById(R.id.btnNewAdd).performClick();
        assertTrue(screen.isFinishing());
        assertEquals("Classic Burger x1: Onions=Less 0; Size=Large 4; Extra Cheese=Extra Cheese 3;"
                + " Extra Cheese=Extra Cheese 3; BBQ Sauce=BBQ Sauce 0; null=no salt null;", line(0));
        assertEquals("1", main.cartSize.getText().toString());

        // + before customize sets the Chicken Burger to 2, so the cart count goes from 1 to 3.
        tap(main, 1, R.id.plus, R.id.customize);
        PopActivity pop = sides(main, R.id.btnCaesar, R.id.btnGreen);
        screen = sections(next(pop, CustomizationActivity.class));
        pick(screen, 3, 2);
        screen.findViewById(R.id.btnNewAdd).performClick();
        assertEquals("Chicken Burger x2: Spicy Mayo=Spicy Mayo 1;"
                + " Sides=Small Caesar Salad,Small Green Salad 0;", line(1));
        assertEquals("3", main.cartSize.getText().toString());
    }

    @Test
    public void specialOptionsKeepToTheirMinimumAndMaximum() {
        arabic();
        MainActivity main = openCategory(0);
        CustomizationActivity screen = customise(main, 2);
        assertTrue(texts(screen.findViewById(R.id.mod_cats_container)).contains("اختيار ما يصل الى 2"));
        // The special section needs a pick, so adding with none is refused with a toast and the
        // screen stays open.
        screen.findViewById(R.id.btnNewAdd).performClick();
        assertEquals("الطلب غير مكتمل؛ يرجى المراجعة للمتابعة", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        // Garlic Sauce picked twice fills the limit of 2, so the pick on BBQ Sauce is ignored and
        // its count stays empty.
        pick(screen, 3, 0);
        pick(screen, 3, 0);
        pick(screen, 3, 1);
        assertEquals("2x", ((TextView) option(screen, 3, 0).findViewById(R.id.adds_qty)).getText().toString());
        assertEquals("", ((TextView) option(screen, 3, 1).findViewById(R.id.adds_qty)).getText().toString());
        // The final line has no Garlic Sauce, so this tap took out both of its picks and freed the
        // limit. BBQ and Spicy Mayo then fill it, and the last Garlic pick is ignored.
        option(screen, 3, 0).findViewById(R.id.adds_radio_on).performClick();
        pick(screen, 3, 1);
        pick(screen, 3, 2);
        pick(screen, 3, 0);
        screen.findViewById(R.id.btnNewAdd).performClick();
        assertEquals("Veggie Burger x1: BBQ Sauce=BBQ Sauce 0; Spicy Mayo=Spicy Mayo 1;", line(0));
        assertEquals(1, MainActivity.cart.getCart().size());

        // A maximum of 0, as the server may send it, sets no limit.
        screen = customise(main, 2);
        // modCatsList is shared and static, so the screen that is already open uses the changed
        // maximum on its next pick: all three Garlic Sauce picks are kept.
        for (ModCat cat : MainActivity.modCatsList) if (cat.mc_type.equals("special")) cat.mc_max = "0";
        pick(screen, 3, 0);
        pick(screen, 3, 0);
        pick(screen, 3, 0);
        screen.findViewById(R.id.btnNewAdd).performClick();
        assertEquals("Veggie Burger x1: Garlic Sauce=Garlic Sauce 0; Garlic Sauce=Garlic Sauce 0;"
                + " Garlic Sauce=Garlic Sauce 0;", line(1));
    }

    @Test
    public void aServerErrorClosesTheSpinnerAndLeavesTheScreenUsable() {
        MainActivity main = openCategory(0);
        // The sides request fails. "" + message turns a null message into "null" instead of
        // throwing, so the wait simply goes on.
        server.fail("mgetspecial");
        tap(main, 1, R.id.quickAdd);
        PopActivity pop = next(main, PopActivity.class);
        waitFor("the error", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Unknown Error.".equals("" + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        pop.findViewById(R.id.btnFries).performClick();
        // Closing PopActivity after the error still adds the Chicken Burger, with no sides.
        pop.findViewById(R.id.btnCloseSpecial).performClick();
        assertEquals("Chicken Burger x1:", line(0));
        assertEquals("1", main.cartSize.getText().toString());

        server.fail("mgetmoditems");
        tap(main, 0, R.id.customize);
        CustomizationActivity screen = next(main, CustomizationActivity.class);
        // The items request and the category request each fail on their own. Either way the
        // progress spinner must close.
        waitFor("the spinner to close", () -> !screen.progress.isShowing());
        server.fail("mgetallmodcat");
        tap(main, 0, R.id.customize);
        CustomizationActivity again = next(main, CustomizationActivity.class);
        waitFor("the spinner to close", () -> !again.progress.isShowing());
    }

    @Test
    public void rowsDrawnAgainShowTheirOwnItem() {
        CustomizationActivity screen = customise(openCategory(0), 0);
        pick(screen, 2, 0);
        ViewGroup box = (ViewGroup) screen.findViewById(R.id.mod_cats_container);
        // As a list does when it scrolls: one item's row is reused for another, or built anew.
        ListView adds = (ListView) box.getChildAt(2).findViewById(R.id.adds_lv);
        // Item 1 is drawn into item 0's row, which already has a pick, and it must show only
        // Avocado and its price, with none of item 0's state.
        assertEquals("Avocado\n+ 5 AED\n", texts(adds.getAdapter().getView(1, row(adds, 0), adds)));
        ListView sizes = (ListView) box.getChildAt(1).findViewById(R.id.presentation_lv);
        assertTrue(texts(sizes.getAdapter().getView(0, null, sizes)).contains("Large(+4 AED)"));
    }
}
