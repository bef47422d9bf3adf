/*
 * Checks favourites end to end: saving a customised product as a favourite, which asks the user to
 * log in first; listing favourites under their tab; quick-adding a favourite with its saved
 * options and note; and removing favourites. It reuses the customisation helpers from
 * ProductToCartTest through a static import, and it checks results through the cart's lines, the
 * heart's colour and the toasts. The server is made to fail named requests to show that an error
 * leaves the favourites, the heart and the cart as they were.
 */
package me.evvivex.manzo;

import static me.evvivex.manzo.ProductToCartTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FavouritesTest extends AppTestBase {

    /**
     * The heart's text colour shows whether the product is a favourite: mainColor once saved,
     * whiteColor otherwise, as the error test checks.
     */
    static int heart(CustomizationActivity screen) {
        return ((TextView) screen.findViewById(R.id.image_fav)).getCurrentTextColor();
    }

    static void save(CustomizationActivity screen) {
        ShadowToast.reset();
        screen.findViewById(R.id.save_favorites).performClick();
        // The wait ends on the string at index 30 + 1 of popar, the Arabic messages these tests
        // use. The heart must then have turned to mainColor.
        waitFor("the save", () -> MainActivity.popar[31].equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Color.parseColor(MainActivity.mainColor), heart(screen));
    }

    static void favourites(MainActivity main, int count) {
        // Cleared first so that the wait cannot end on a flag left at 1 by an earlier visit to the
        // tab.
        MainActivity.fromFavorite = 0;
        main.findViewById(R.id.tab_favorites).performClick();
        waitFor("the favourites", () -> MainActivity.fromFavorite == 1);
        assertEquals(count, main.productsList.getAdapter().getCount());
    }

    @Test
    public void favouritesAreSavedListedQuickAddedAndRemoved() {
        arabic();
        MainActivity main = openCategory(0);
        CustomizationActivity screen = customise(main, 0);
        // Classic Burger: onions set to Remove, the third size (Extra Large, +7), Extra Cheese
        // twice at 3 each, Garlic Sauce twice, and a note. All of these must come back on the
        // quick add below.
        option(screen, 0, 0).findViewById(R.id.remove_radio).performClick();
        choose(screen, 1, 2);
        pick(screen, 2, 0);
        pick(screen, 2, 0);
        pick(screen, 3, 0);
        pick(screen, 3, 0);
        note(screen, "بدون ملح");
        // Saving before logging in opens LoginActivity instead of saving, so save has to be tapped
        // again after logIn.
        screen.findViewById(R.id.save_favorites).performClick();
        logIn(next(screen, LoginActivity.class));
        save(screen);
        screen.findViewById(R.id.back).performClick();
        CustomizationActivity veggie = customise(main, 2);
        pick(veggie, 2, 1);
        save(veggie);
        veggie.finish();

        favourites(main, 2);
        assertTrue(texts(main.productsList).contains("برغر نباتي"));
        tap(main, 0, R.id.quickAdd);
        // The note is the last entry, with a null name and a null price, so "ملح null;" at the end
        // shows the whole favourite has arrived in the line.
        waitFor("the note", () -> MainActivity.cart.getCart().size() == 1 && line(0).endsWith("ملح null;"));
        assertEquals("Classic Burger x1: Onions=Remove 0; Size=Extra Large 7; Extra Cheese=Extra Cheese 3;"
                + " Extra Cheese=Extra Cheese 3; Garlic Sauce=Garlic Sauce 0; Garlic Sauce=Garlic Sauce 0;"
                + " null=بدون ملح null;", line(0));
        // Index 30 of popar is the message shown after a favourite is quick-added.
        assertEquals(MainActivity.popar[30], ShadowToast.getTextOfLatestToast());

        CustomizationActivity saved = customise(main, 0);
        EditText note = (EditText) saved.findViewById(R.id.additional_inst);
        waitFor("the saved note", () -> note.getText().toString().equals("بدون ملح"));
        waitFor("the heart", () -> heart(saved) == Color.parseColor(MainActivity.mainColor));
        assertEquals("2x", ((TextView) option(saved, 2, 0).findViewById(R.id.adds_qty)).getText().toString());
        saved.findViewById(R.id.btnNewAdd).performClick();
        assertEquals("Classic Burger x1: Size=Extra Large 7; Extra Cheese=Extra Cheese 3; Extra Cheese=Extra Cheese 3;"
                + " Garlic Sauce=Garlic Sauce 0; Garlic Sauce=Garlic Sauce 0; Onions=Remove 0; null=بدون ملح null;", line(1));
        // Two taps on + take the quantity from 1 to 3, so the third cart line is the same
        // favourite at x3.
        tap(main, 0, R.id.plus, R.id.plus, R.id.quickAdd); // the same favourite again, at 3
        waitFor("the second quick add", () -> MainActivity.cart.getCart().size() == 3 && line(2).endsWith("ملح null;"));
        assertTrue(line(0).startsWith("Classic Burger x1:") && line(2).startsWith("Classic Burger x3:"));
        main.findViewById(R.id.cart_btn).performClick();
        ListView lines = (ListView) next(main, CartActivity.class).findViewById(R.id.cartListView);
        // The cart's second row is the one added from the reopened screen, and it shows the
        // removed onions in Arabic.
        assertTrue(texts(row(lines, 1)).contains(" بصل - بدون\n"));

        // Tapping the heart on a favourites row removes that favourite, and the list shrinks in
        // place: from 2 rows to 1, then to 0.
        row(main.productsList, 1).findViewById(R.id.productFav).performClick();
        waitFor("one favourite", () -> main.productsList.getAdapter().getCount() == 1);
        row(main.productsList, 0).findViewById(R.id.productFav).performClick();
        waitFor("no favourite", () -> main.productsList.getAdapter().getCount() == 0);
        favourites(main, 0);
        // An empty favourites list still stays visible rather than being hidden.
        assertEquals(View.VISIBLE, main.productsList.getVisibility());
    }

    @Test
    public void aServerErrorOnAFavouriteIsReportedAndChangesNothing() {
        arabic();
        MainActivity main = openCategory(0);
        CustomizationActivity veggie = customise(main, 2);
        pick(veggie, 3, 0);
        veggie.findViewById(R.id.save_favorites).performClick();
        logIn(next(veggie, LoginActivity.class));
        save(veggie);
        veggie.finish();

        favourites(main, 1);
        // Each named request answers with an error from now on, so the reopened favourite cannot
        // load its options, check its heart or save.
        server.fail("mgetinst");
        server.fail("mcheckfav");
        server.fail("maddfav");
        CustomizationActivity saved = customise(main, 0);
        ShadowToast.reset();
        saved.findViewById(R.id.save_favorites).performClick();
        // Index 26 of poplang is the message every failing request below shows.
        waitFor("the save's error", () -> MainActivity.poplang[26].equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Color.parseColor(MainActivity.whiteColor), heart(saved));
        saved.finish();

        server.fail("mgetmoditems");
        ShadowToast.reset();
        tap(main, 0, R.id.quickAdd);
        waitFor("the quick add's error", () -> MainActivity.poplang[26].equals(ShadowToast.getTextOfLatestToast()));
        // The progress dialog's window is hidden once the error arrives, so the screen does not
        // stay blocked.
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().getWindow().getDecorView().getVisibility());
        assertEquals(0, MainActivity.cart.getCart().size());
        server.fail("mremfav");
        ShadowToast.reset();
        row(main.productsList, 0).findViewById(R.id.productFav).performClick();
        waitFor("the removal's error", () -> MainActivity.poplang[26].equals(ShadowToast.getTextOfLatestToast()));
        // The failed removal leaves the favourite in the list.
        assertEquals(1, main.productsList.getAdapter().getCount());
    }

    @Test
    public void aFavouriteThatTakesSidesKeepsItsOptionsOnQuickAdd() {
        arabic();
        MainActivity main = openCategory(0);
        // The Chicken Burger takes sides, so customising it first opens PopActivity, and the
        // customisation screen opens only after two sides are submitted.
        tap(main, 1, R.id.customize);
        PopActivity pop = sides(main, R.id.btnFries, R.id.btnHummus);
        CustomizationActivity chicken = sections(next(pop, CustomizationActivity.class));
        // On the chicken screen: Pickles set to Remove (third item of section 0), Large size (+4),
        // BBQ Sauce and a note. The sides are not saved with the favourite; they are chosen again
        // on quick add.
        option(chicken, 0, 2).findViewById(R.id.remove_radio).performClick();
        choose(chicken, 1, 1);
        pick(chicken, 3, 1);
        note(chicken, "well done");
        chicken.findViewById(R.id.save_favorites).performClick();
        logIn(next(chicken, LoginActivity.class));
        save(chicken);
        chicken.findViewById(R.id.back).performClick();

        favourites(main, 1);
        tap(main, 0, R.id.quickAdd);
        // The quick add starts PopActivity from a server answer, so the test waits for it to be
        // started before taking it with next.
        waitFor("the sides screen", () -> shadowOf(main).peekNextStartedActivity() != null);
        pop = next(main, PopActivity.class);
        PopActivity sides = pop; // the note's reply is in before the sides are chosen
        // The four entries are Pickles, Size, BBQ Sauce and the note, as in the expected line.
        // Submitting before they arrive would leave out the saved options.
        waitFor("the sides and the note", () -> PopActivity.specialCust != null && sides.product.getCustomizationArrayList().size() == 4);
        pop.findViewById(R.id.btnCaesar).performClick();
        pop.findViewById(R.id.btnQuinoa).performClick();
        pop.findViewById(R.id.btnSubmitSpecial).performClick();
        assertEquals("Chicken Burger x1: Pickles=Remove 0; Size=Large 4; BBQ Sauce=BBQ Sauce 0; null=well done null;"
                + " Sides=Small Caesar Salad,Small Quinoa Tabbouleh 0;", line(0));
    }
}
