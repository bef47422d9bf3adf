/*
 * Shows the cart as the order about to be placed and sends it to the backend. The payment flags
 * arrive as intent extras, while the method, branch, time and GPS details come from static fields
 * of OrderAddressActivity and DeliverToGPSActivity, and the coupon, delivery charge, user and
 * token come from MainActivity. Static methods reach the live screen through orderActivity, so
 * other screens can refresh its address and totals. placeOrder builds each request through send,
 * which encodes the cart with orderLines, and placed empties the cart and opens the order list on
 * success.
 */
package me.evvivex.manzo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;

import me.evvivex.manzo.adapters.CartAdapter;
import me.evvivex.manzo.models.Address;
import me.evvivex.manzo.models.Addresses;
import me.evvivex.manzo.models.Customization;
import me.evvivex.manzo.models.Product;
import okhttp3.ResponseBody;
import payment.CardPayment;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The checkout summary: the cart's lines (editable), where and when the order goes, the totals,
 * and the button that places the order. The payment choices come from ChangeActivity's extras;
 * takeaway orders arrive without them and pay cash. Declared singleTop, so AddAddressActivity's
 * CLEAR_TOP restart reaches this instance through onNewIntent.
 */
public class OrderActivity extends Activity {

    /**
     * Replaced by each getAddresses reply; updateAddress searches it for addressId.
     */
    public static ArrayList<Address> addressArrayList = new ArrayList<>();
    /**
     * Copied from OrderAddressActivity only for delivery orders; otherwise it keeps its earlier
     * value.
     */
    public static int addressId = 0;
    /**
     * Compared against "delivery", "gps" and "takeaway"; updateAddress treats any other value as a
     * saved address, and updateTotal adds the delivery charge unless the value is "takeaway".
     */
    public static String method = "";
    /**
     * Sent with the order and reset to 0 once an order is placed.
     */
    public static int changeval = 0;
    /**
     * Static so that code outside this instance can reach the list; onDestroy clears it.
     */
    public static ListView listView;

    static OrderActivity orderActivity;
    ZWZService service;
    TextView addressTV, timeTV, subtotalTV, discountTV, deliveryTV, totalTV;
    /**
     * Payment flags from the intent; without extras they default to cash only, with thecash at 1
     * and the rest at 0.
     */
    int thebell, thecash, thecredit, thechange, card;
    /**
     * Last computed by updateTotal, and sent both as the order total and as the card amount.
     */
    double total;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        orderActivity = this;

        Intent intent = getIntent();
        thebell = intent.getIntExtra("thebell", 0);
        thecash = intent.getIntExtra("thecash", 1);
        thecredit = intent.getIntExtra("thecredit", 0);
        thechange = intent.getIntExtra("thechange", 0);
        card = intent.getIntExtra("card", 0);
        method = OrderAddressActivity.method;
        if (method.equals("delivery")) {
            addressId = OrderAddressActivity.addressId;
        }

        ((RelativeLayout) findViewById(R.id.header)).setBackgroundColor(Color.parseColor(MainActivity.mainColor));
        ((TextView) findViewById(R.id.lblheadertitle)).setTextColor(Color.parseColor(MainActivity.headerTitleColor));
        IconTextView back = (IconTextView) findViewById(R.id.back);
        back.setTextColor(Color.parseColor(MainActivity.iconsColor));
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });

        addressTV = (TextView) findViewById(R.id.order_address);
        timeTV = (TextView) findViewById(R.id.order_time);
        subtotalTV = (TextView) findViewById(R.id.order_subtotal);
        discountTV = (TextView) findViewById(R.id.order_discount);
        deliveryTV = (TextView) findViewById(R.id.order_delivery);
        totalTV = (TextView) findViewById(R.id.order_total);
        // now at 1 shows the as-soon-as-possible text; any other value shows the scheduled time
        // from OrderAddressActivity.
        timeTV.setText(OrderAddressActivity.now == 1 ? getString(R.string.order_asap) : OrderAddressActivity.timeDate);

        listView = (ListView) findViewById(R.id.order_list);
        listView.setAdapter(new CartAdapter(MainActivity.cart.getCart(), this, 1));
        // Runs after the adapter is set, because the height is measured from the adapter's rows.
        justifyListViewHeightBasedOnChildren(listView);

        findViewById(R.id.change_address).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(OrderActivity.this, AddressesActivity.class));
            }
        });
        findViewById(R.id.place_order).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                placeOrder();
            }
        });

        // The service must exist before getAddresses enqueues on it a few lines below.
        service = new Retrofit.Builder().baseUrl(MainActivity.serverUrl)
                .addConverterFactory(GsonConverterFactory.create()).build().create(ZWZService.class);
        // The addresses arrive later, so updateAddress runs now with the previous list and runs
        // again when the reply comes.
        getAddresses();
        updateAddress();
        updateTotal();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A CLEAR_TOP restart reuses this instance, so the addresses are reloaded here to pick up
        // any new one.
        getAddresses();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only if the field still points at this instance, so a newer OrderActivity that
        // started before this one was destroyed keeps its reference.
        if (orderActivity == this) {
            orderActivity = null;
            listView = null;
        }
    }

    void getAddresses() {
        service.getLocations(MainActivity.userId, MainActivity.rid).enqueue(new Callback<Addresses>() {
            @Override
            public void onResponse(Call<Addresses> call, Response<Addresses> response) {
                if (response.body() != null) {
                    addressArrayList = response.body().getAddresses();
                    updateAddress();
                }
            }

            @Override
            public void onFailure(Call<Addresses> call, Throwable t) {
            }
        });
    }

    /**
     * Shows where the order goes: the chosen saved address, the GPS position with the building,
     * floor and apartment typed for it, or the takeaway branch. The change-address link is for
     * delivered orders only.
     */
    public static void updateAddress() {
        // Read once into a local, so the whole update works on one instance.
        OrderActivity a = orderActivity;
        if (a == null) return;
        String text = "";
        if (method.equals("takeaway")) {
            text = a.getString(R.string.order_takeaway) + " " + OrderAddressActivity.branchName;
        } else if (method.equals("gps")) {
            // order_gps is a format string, filled in with the latitude, longitude, building,
            // floor and apartment in that order.
            text = a.getString(R.string.order_gps, DeliverToGPSActivity.lat, DeliverToGPSActivity.lng,
                    DeliverToGPSActivity.bldg, DeliverToGPSActivity.flr, DeliverToGPSActivity.apart);
        } else {
            // If no saved address matches, the text stays empty; if several share the id, the last
            // one wins.
            for (Address address : addressArrayList) {
                if (address.getId() == addressId) {
                    text = address.getName() + "\n" + address.getFull();
                }
            }
        }
        a.addressTV.setText(text);
        a.findViewById(R.id.change_address).setVisibility(method.equals("takeaway") ? View.GONE : View.VISIBLE);
        // The total also depends on the method, so it is refreshed along with the address.
        a.updateTotal();
    }

    /**
     * Sizes the list to all its rows, since it sits in a ScrollView.
     */
    public static void justifyListViewHeightBasedOnChildren(ListView listView) {
        if (listView == null || listView.getAdapter() == null) return;
        ListAdapter adapter = listView.getAdapter();
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, listView);
            // measure(0, 0) passes UNSPECIFIED in both directions, so each row reports its full
            // natural height.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams par = listView.getLayoutParams();
        // Adds up the row heights plus one divider between each pair: three rows of 50 with a
        // divider of 2 give 154, and an empty list gives 0.
        par.height = totalHeight + (listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0));
        listView.setLayoutParams(par);
        listView.requestLayout();
    }

    /**
     * Prices are decimal strings, and each option's price is multiplied by the line's quantity
     * just like the base price: price "12.5", quantity 2 and one option at "3" give 31. An option
     * without a price adds nothing.
     */
    static double subtotal() {
        double sum = 0;
        for (Product p : MainActivity.cart.getCart()) {
            sum += Double.parseDouble(p.getPrice()) * p.getQuantity();
            if (p.getCustomizationArrayList() != null) {
                for (Customization c : p.getCustomizationArrayList()) {
                    if (c.price != null) sum += Double.parseDouble(c.price) * p.getQuantity();
                }
            }
        }
        return sum;
    }

    /**
     * The lines and their options times their quantities, less the voucher's percent, plus the
     * delivery charge when the order is delivered.
     */
    public void updateTotal() {
        double subtotal = subtotal();
        // Example: a subtotal of 50 with couponVal at 10 and a delivery charge of 10 gives 50 - 5
        // + 10 = 55.
        double discount = subtotal * MainActivity.couponVal / 100;
        int delivery = method.equals("takeaway") ? 0 : MainActivity.deliveryCharge;
        total = subtotal - discount + delivery;
        // The doubles appear as Java prints them, such as 55.0, with no rounding.
        subtotalTV.setText(subtotal + " AED");
        discountTV.setText(discount + " AED");
        deliveryTV.setText(delivery + " AED");
        totalTV.setText(total + " AED");
    }

    public void updateCart() {
        MainActivity.updateCart();
        // An order with nothing in it cannot be placed, so emptying the cart from the list closes
        // this screen.
        if (MainActivity.cart.getCart().isEmpty()) {
            finish();
        }
    }

    /**
     * The lines as "pid,qty,unique,price|" and their options as "itemId,pid,name,price,unique,value|",
     * the unique tying each option to its line; a note goes as "text,pid,note,0,unique,text|".
     */
    static String[] orderLines() {
        StringBuilder products = new StringBuilder();
        StringBuilder custs = new StringBuilder();
        for (Product p : MainActivity.cart.getCart()) {
            // Each line uses getUnixTime as its unique, which ties options to the right line even
            // when two lines share a product id; product 7, quantity 2, unique 1000 and price 12.5
            // give "7,2,1000,12.5|".
            products.append(p.getId()).append(',').append(p.getQuantity()).append(',').append(p.getUnixTime())
                    .append(',').append(p.getPrice()).append('|');
            if (p.getCustomizationArrayList() == null) continue;
            for (Customization c : p.getCustomizationArrayList()) {
                // Options with modCategoryId 5 are sent as notes with a price of 0 and their text;
                // the null check comes first because the Integer is unboxed for the comparison.
                if (c.modCategoryId != null && c.modCategoryId == 5) {
                    custs.append("text,").append(p.getId()).append(",note,0,").append(p.getUnixTime())
                            .append(',').append(c.value).append('|');
                } else {
                    // For modCategoryId 10, the selected field is sent in place of value.
                    String value = c.modCategoryId != null && c.modCategoryId == 10 ? c.selected : c.value;
                    custs.append(c.id).append(',').append(p.getId()).append(',').append(c.name).append(',')
                            .append(c.price).append(',').append(p.getUnixTime()).append(',').append(value).append('|');
                }
            }
        }
        // Index 0 holds the lines and index 1 the options, in the order send passes them on.
        return new String[]{products.toString(), custs.toString()};
    }

    /**
     * Sends the order with what the earlier screens chose. A card paid online is first kept as a
     * temporary order, paid through the card gateway, and then placed with the temporary id.
     */
    void placeOrder() {
        // With an empty cart, nothing is sent and no dialog is shown.
        if (MainActivity.cart.getCart().isEmpty()) return;
        final ProgressDialog progress = ProgressDialog.show(this, MainActivity.appName, "", true);
        progress.setContentView(R.layout.progress_bar);
        // A card value of 1 pays online in three steps: a temporary order, then the card payment,
        // then the real order; any other value sends the order once.
        if (card == 1) {
            send(service, true, "").enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    String tempId = reply(response);
                    // An empty reply, "error" or a refused payment stops the process before the
                    // real order is sent.
                    if (tempId.isEmpty() || tempId.equals("error")
                            || !CardPayment.pay(tempId, total, MainActivity.useCard == 1 ? MainActivity.tranid : "")) {
                        progress.dismiss();
                        Toast.makeText(OrderActivity.this, MainActivity.poplang[21], Toast.LENGTH_LONG).show();
                        return;
                    }
                    // The real order carries the temporary id where the first request sent an
                    // empty string.
                    send(service, false, tempId).enqueue(placed(progress));
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    progress.dismiss();
                    Toast.makeText(OrderActivity.this, MainActivity.poplang[26], Toast.LENGTH_LONG).show();
                }
            });
        } else {
            send(service, false, "").enqueue(placed(progress));
        }
    }

    Call<ResponseBody> send(ZWZService service, boolean temp, String tempId) {
        String[] lines = orderLines();
        boolean gps = method.equals("gps");
        // Only the fields that match the method are filled; the others go as 0 or an empty string.
        int optaddress = method.equals("delivery") ? addressId : 0;
        int opttake = method.equals("takeaway") ? OrderAddressActivity.branchId : 0;
        // Joins the user id with the current Unix time in seconds, so user 42 at second 1000 gives
        // "421000".
        String ounique = MainActivity.userId + "" + System.currentTimeMillis() / 1000;
        String lon = gps ? DeliverToGPSActivity.lng : "", lat = gps ? DeliverToGPSActivity.lat : "",
                building = gps ? DeliverToGPSActivity.bldg : "", floor = gps ? DeliverToGPSActivity.flr : "",
                apt = gps ? DeliverToGPSActivity.apart : "";
        // The temporary and the real request take the same arguments; temp only chooses the
        // endpoint.
        if (temp) {
            return service.addOrderTemp(MainActivity.myToken, MainActivity.userId, lines[0], lines[1], method,
                    OrderAddressActivity.now, OrderAddressActivity.scheduled, OrderAddressActivity.date, OrderAddressActivity.time,
                    optaddress, opttake, total, ounique, "android", thebell, thecash, thecredit, thechange, changeval,
                    lon, lat, building, floor, apt, MainActivity.mylang, card, MainActivity.couponVal, MainActivity.rid,
                    MainActivity.useCard, 0, tempId, "");
        }
        return service.addOrder(MainActivity.myToken, MainActivity.userId, lines[0], lines[1], method,
                OrderAddressActivity.now, OrderAddressActivity.scheduled, OrderAddressActivity.date, OrderAddressActivity.time,
                optaddress, opttake, total, ounique, "android", thebell, thecash, thecredit, thechange, changeval,
                lon, lat, building, floor, apt, MainActivity.mylang, card, MainActivity.couponVal, MainActivity.rid,
                MainActivity.useCard, 0, tempId, "");
    }

    static String reply(Response<ResponseBody> response) {
        try {
            // A missing or unreadable body counts as an empty reply, which every caller treats as
            // a failure.
            return response.body() == null ? "" : response.body().string().trim();
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * On a new order id the cart is emptied and the user's orders are shown.
     */
    Callback<ResponseBody> placed(final ProgressDialog progress) {
        return new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                progress.dismiss();
                String result = reply(response);
                if (result.isEmpty() || result.equals("error")) {
                    Toast.makeText(OrderActivity.this, MainActivity.poplang[44], Toast.LENGTH_LONG).show();
                    return;
                }
                // The cart, coupon and change value are reset, so the next order starts from
                // nothing.
                MainActivity.cart.getCart().clear();
                MainActivity.couponVal = 0;
                changeval = 0;
                MainActivity.updateCart();
                Toast.makeText(OrderActivity.this, MainActivity.poplang[17], Toast.LENGTH_LONG).show();
                Intent main = new Intent(OrderActivity.this, MainActivity.class);
                // CLEAR_TOP with SINGLE_TOP brings back the existing MainActivity instead of
                // stacking a new one, and the profile opens on top of it showing the orders.
                main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                Intent orders = new Intent(OrderActivity.this, MyProfileActivity.class);
                orders.putExtra("userId", MainActivity.userId);
                orders.putExtra("toOrders", 1);
                startActivities(new Intent[]{main, orders});
                // Finished so that Back from the orders does not return to a checkout whose cart
                // is now empty.
                finish();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                progress.dismiss();
                Toast.makeText(OrderActivity.this, MainActivity.poplang[26], Toast.LENGTH_LONG).show();
            }
        };
    }
}
