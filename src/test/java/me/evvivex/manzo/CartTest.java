/*
 * Checks the cart screen: lines added through the menu and customisation screens, or straight into
 * MainActivity.cart, are listed with their options and prices, and the plus, minus and remove
 * buttons change quantities, drop lines and keep linked free items and option totals in step. The
 * helpers click a child of a freshly built row, render the whole list as text with rows joined by
 * a bar, and open the cart from the main screen. Checkout starts login first and the address
 * screen once logged in.
 */
package me.evvivex.manzo;

import static me.evvivex.manzo.ProductToCartTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import me.evvivex.manzo.models.Customization;
import me.evvivex.manzo.models.Product;

@RunWith(RobolectricTestRunner.class)
public class CartTest extends AppTestBase {

    static void press(ListView lines, int position, int id) {
        // The row is built fresh from the adapter, so each press acts on the cart as it is now, by
        // position.
        row(lines, position).findViewById(id).performClick();
    }

    static String shown(ListView lines) {
        StringBuilder b = new StringBuilder();
        // Each row's texts end with a bar; an empty list yields an empty string.
        for (int i = 0; i < lines.getAdapter().getCount(); i++) b.append(texts(row(lines, i))).append('|');
        return b.toString();
    }

    static CartActivity openCart(MainActivity main) {
        main.findViewById(R.id.cart_btn).performClick();
        return next(main, CartActivity.class);
    }

    @Test
    public void theCartShowsEditsAndChecksOutItsLines() {
        MainActivity main = openCategory(0);
        tap(main, 0, R.id.plus, R.id.quickAdd);
        CustomizationActivity screen = customise(main, 2);
        choose(screen, 1, 1);
        pick(screen, 2, 1);
        pick(screen, 3, 0);
        note(screen, "well done");
        screen.findViewById(R.id.btnNewAdd).performClick();

        CartActivity cart = openCart(main);
        ListView lines = (ListView) cart.findViewById(R.id.cartListView);
        // 2 × Classic Burger at 25 plus one customised Veggie Burger at 22, its options and note
        // listed under its name.
        assertEquals("Classic Burger\nAED 25\n2\n|Veggie Burger\n Large (+4 AED)\nAvocado (+5 AED)\n"
                + "Garlic Sauce\nAdditional Instructions: well done\n\nAED 22\n1\n|", shown(lines));
        cart.findViewById(R.id.checkout_cart).performClick();
        // Checkout while logged out starts the login screen; only after logIn does a second tap
        // start OrderAddressActivity.
        logIn(next(cart, LoginActivity.class));
        cart.findViewById(R.id.checkout_cart).performClick();
        Intent checkout = shadowOf(cart).getNextStartedActivity();
        assertEquals(OrderAddressActivity.class.getName(), checkout.getComponent().getClassName());

        press(lines, 1, R.id.add_quantity);
        press(lines, 0, R.id.minus_quantity);
        assertEquals("Classic Burger\nAED 25\n1\n|Veggie Burger\n Large (+4 AED)\nAvocado (+5 AED)\n"
                + "Garlic Sauce\nAdditional Instructions: well done\n\nAED 22\n2\n|", shown(lines));
        // Minus at quantity 1 drops the line instead of reaching 0.
        press(lines, 0, R.id.minus_quantity);
        assertEquals(1, lines.getAdapter().getCount());
        assertTrue(line(0).startsWith("Veggie Burger x2:"));
        press(lines, 0, R.id.remove_item);
        assertEquals("", shown(lines));
        cart.findViewById(R.id.checkout_cart).performClick();
        // Checkout with nothing left is refused with the toast text Cart is empty.
        assertEquals("Cart is empty", ShadowToast.getTextOfLatestToast());
    }

    static Product product(int id, String cid, String price, String unique, int quantity) {
        Product p = new Product();
        p.setId(id);
        p.setName("P" + id);
        p.setCid(cid);
        p.setPrice(price);
        p.setUnixTime(unique);
        p.setQuantity(quantity);
        // Lines are appended straight to the shared cart, bypassing the menu screens; the unique
        // value is set through setUnixTime.
        MainActivity.cart.getCart().add(p);
        return p;
    }

    @Test
    public void cartEditsFollowPositionsFreeItemsAndOptionPrices() {
        MainActivity main = startApp();
        product(11, "1", "25", "1700000000", 1);
        product(90, "100", "0", "1700000000001", 1);
        Customization base = new Customization();
        base.setModCategoryId(13);
        base.setName("Base");
        base.setValue("Rice");
        base.setPrice("7.5");
        product(40, "4", "0", "1700000005", 2).setCustomizationArrayList(new ArrayList<>(List.of(base)));
        ListView lines = (ListView) openCart(main).findViewById(R.id.cartListView);
        // P90's unique value extends P11's by 001; P40 costs 0 itself and shows its 7.5 option
        // times quantity 2, giving 15.0.
        assertEquals("P11\nAED 25\n1\n|P90\nAED 0.0\n1\n|P40\n Base - Rice (+7.5 AED)\n\nAED 15.0\n2\n|", shown(lines));

        press(lines, 0, R.id.add_quantity);
        press(lines, 1, R.id.add_quantity);
        press(lines, 1, R.id.minus_quantity);
        assertEquals("P11\nAED 25\n2\n|P90\nAED 0.0\n2\n|P40\n Base - Rice (+7.5 AED)\n\nAED 15.0\n2\n|", shown(lines));
        press(lines, 0, R.id.minus_quantity);
        press(lines, 0, R.id.minus_quantity);
        // Two minuses take P11 from 2 to 1 and then off the cart, and the test expects P90 to go
        // with it.
        assertEquals("P40\n Base - Rice (+7.5 AED)\n\nAED 15.0\n2\n|", shown(lines));
        press(lines, 0, R.id.add_quantity);
        // At quantity 3 the option total becomes 7.5 × 3 = 22.5.
        assertEquals("P40\n Base - Rice (+7.5 AED)\n\nAED 22.5\n3\n|", shown(lines));
        press(lines, 0, R.id.minus_quantity);
        assertEquals("P40\n Base - Rice (+7.5 AED)\n\nAED 15.0\n2\n|", shown(lines));
        product(12, "1", "25", "1700000009", 1);
        product(91, "100", "0", "1700000009001", 1);
        press(lines, 1, R.id.remove_item);
        // P12 and its linked P91 are appended after the list was built; removing position 1 must
        // take both and leave only P40.
        assertEquals("P40\n Base - Rice (+7.5 AED)\n\nAED 15.0\n2\n|", shown(lines));
    }
}
