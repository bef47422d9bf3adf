/*
 * Shows a user's profile as three tabs (account, delivery address, orders) that swap fragments in
 * one container. onCreate builds the Retrofit service, styles the header and tabs, creates the
 * delivery and order fragments, then fetches the user whose id comes in the "userId" extra. The
 * account fragment and all tab click handlers exist only once that request succeeds. The
 * "toAddress" and "toOrders" extras pick the opening tab, and handleTabBackground keeps the tab
 * styling and the selected field in step with the fragment shown. goToEditAddress and
 * switchContent are public entry points, and the edit-address result rebuilds the delivery
 * fragment's view.
 */
package me.evvivex.manzo;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;

import me.evvivex.manzo.models.Address;
import me.evvivex.manzo.models.Order;
import me.evvivex.manzo.models.User;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class MyProfileActivity extends FragmentActivity {


    TextView accountInfoTab;
    TextView deliveryToTab;
    TextView orderDetailsTab;
    IconTextView accountimg, deliverimg, orderimg;
    DeliveryToInfoFragment deliveryToInfoFragment;

    OrderDetailsFragment orderDetailsFragment;
    AccountInfoFragment accountInfoFragment;
    /**
     * Index of the highlighted tab, written only by handleTabBackground; it starts at 1 to match
     * the account tab styled in onCreate.
     */
    Integer selected = 1;

    ZWZService service;
    /**
     * Kept so onDestroy can cancel the request if the activity goes away before the user arrives;
     * it stays null when no user id was passed.
     */
    Call<User> userCall;
    /**
     * Null until the user request succeeds; switchContent passes it on to the order detail
     * fragment.
     */
    User user;
    ProgressDialog progress;
    Address editedAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fragments kept by the system are not restored: the user request below rebuilds them.
        super.onCreate(null);
        setContentView(R.layout.activity_profile);

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(MainActivity.serverUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        service = retrofit.create(ZWZService.class);

        accountInfoTab = (TextView) findViewById(R.id.account_info_tab);
        deliveryToTab = (TextView) findViewById(R.id.delivery_to_tab);
        orderDetailsTab = (TextView) findViewById(R.id.order_details_tab);
        accountimg =  (IconTextView) findViewById(R.id.accountimg);
        deliverimg =  (IconTextView) findViewById(R.id.deliverimg);
        orderimg =  (IconTextView) findViewById(R.id.orderimg);
        accountimg.setTextColor(Color.parseColor(MainActivity.mainColor));
        deliverimg.setTextColor(Color.parseColor(MainActivity.mainColor));
        orderimg.setTextColor(Color.parseColor(MainActivity.mainColor));

        accountInfoTab.setTextColor(Color.parseColor(MainActivity.blackColor));
        deliveryToTab.setTextColor(Color.parseColor(MainActivity.lightColor));
        orderDetailsTab.setTextColor(Color.parseColor(MainActivity.lightColor));
        RelativeLayout headerfrag = (RelativeLayout) findViewById(R.id.header);
        // Changing header background color
        headerfrag.setBackgroundColor(Color.parseColor(MainActivity.mainColor));
        TextView lblheadertitle = (TextView) findViewById(R.id.lblheadertitle);
        // Changing header title color
        lblheadertitle.setTextColor(Color.parseColor(MainActivity.headerTitleColor));
        deliveryToInfoFragment = new DeliveryToInfoFragment();
        orderDetailsFragment = new OrderDetailsFragment();
        final Intent intent = getIntent();
        // A missing extra yields 0, which the check below treats as having no user.
        Integer userid = intent.getIntExtra("userId", 0);
        IconTextView localiconback = (IconTextView) findViewById(R.id.back);
        localiconback.setTextColor(Color.parseColor(MainActivity.iconsColor));


        localiconback.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();

            }

        });

        // With no user id the method stops here: no dialog, no request and no tab listeners, and
        // the icon, typeface and toAddress steps further down are skipped too.
        if (userid == 0) {
            return;
        }

        // If user is not in session so cannot load the user's info
        progress = ProgressDialog.show(MyProfileActivity.this, "BtoB", "", true);
        progress.setContentView(R.layout.progress_bar);

        // The request runs in the background and Retrofit delivers the callback on the main
        // thread, so the callback can touch views and commit fragment transactions directly.
        userCall = service.getUsers(userid);
        userCall.enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                // A non-2xx reply is routed to onFailure with the status in the message, so a 404
                // logs "HTTP 404" and both kinds of failure share one path.
                if (!response.isSuccessful()) { onFailure(call, new IOException("HTTP " + response.code())); return; }
                Log.e("Response body:", response.body().toString());

                Log.e("here","here");
                user = response.body();
                progress.dismiss();
                // Built only now because it needs the loaded user; the tab listeners below refer
                // to it, which is why they are set inside this callback.
                accountInfoFragment = AccountInfoFragment.newInstance(user);
                Integer toaddress = intent.getIntExtra("toAddress", 0);

                // When toAddress is 1, the delivery fragment was already put in place at the end
                // of onCreate, so the account fragment is not added over it.
                if(toaddress != 1) {
                    FragmentTransaction transaction = getFragmentManager()
                            .beginTransaction();
                    // Uses add rather than replace because the container is empty on first load;
                    // later tab switches use replace so only one fragment is shown at a time.
                    transaction.add(R.id.fragment_container, accountInfoFragment);
                    transaction.commit();
                }

                // toOrders 1 selects tab 3 and puts the order list fragment in place of the account one.
                Integer toorders =  intent.getIntExtra("toOrders", 0);

                if(toorders == 1) {
                    handleTabBackground(3);

                    FragmentTransaction transaction = getFragmentManager()
                            .beginTransaction();
                    transaction.replace(R.id.fragment_container, orderDetailsFragment);
                    transaction.commit();
                }

                accountInfoTab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        handleTabBackground(1);

                        FragmentTransaction transaction = getFragmentManager()
                                .beginTransaction();
                        transaction.replace(R.id.fragment_container, accountInfoFragment);
                        transaction.commit();
                    }
                });

                deliveryToTab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        handleTabBackground(2);
                        FragmentTransaction transaction = getFragmentManager()
                                .beginTransaction();

                        transaction.replace(R.id.fragment_container, deliveryToInfoFragment);
                        transaction.commit();
                    }
                });

                orderDetailsTab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        handleTabBackground(3);

                        FragmentTransaction transaction = getFragmentManager()
                                .beginTransaction();
                        transaction.replace(R.id.fragment_container, orderDetailsFragment);
                        transaction.commit();
                    }
                });
            }

            // Failure closes the dialog and is logged, and the tabs get no listeners.
            @Override
            public void onFailure(Call<User> call, Throwable t) {
                progress.dismiss();
                Log.e("ERROR:", "" + t);
            }
        });

        // These lines run right after enqueue and before any response, so the account tab looks
        // selected while the dialog is up.
        accountimg.setVisibility(View.VISIBLE);
        orderimg.setVisibility(View.INVISIBLE);
        deliverimg.setVisibility(View.INVISIBLE);

        accountInfoTab.setTypeface(null, Typeface.BOLD);
        deliveryToTab.setTypeface(null, Typeface.NORMAL);
        orderDetailsTab.setTypeface(null, Typeface.NORMAL);
        Integer toaddress = intent.getIntExtra("toAddress", 0);
        // Open the delivery address tab when requested
        if(toaddress == 1) {

            // Runs before the user arrives, so the delivery tab is shown first and the callback
            // then skips adding the account fragment; a toOrders value of 1 still replaces it with
            // the order list once the user loads.
            handleTabBackground(2);

            FragmentTransaction transaction = getFragmentManager()
                    .beginTransaction();
            transaction.replace(R.id.fragment_container, deliveryToInfoFragment);
            transaction.commit();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // userCall is set only when a request was started, which is also the only case in which
        // progress was created, so dismissing the dialog here never meets a null field.
        if (userCall != null) {
            userCall.cancel();
            progress.dismiss();
        }
    }

    /**
     * Restyles the tabs for tabindex 1 (account), 2 (delivery) or 3 (orders). The chosen tab gets
     * a white background, black bold text and its icon shown, while the other two get light normal
     * text and hidden icons. Any other value matches no case and changes no view, yet it is still
     * stored in selected. It swaps no fragment: each caller in this class commits its own
     * transaction afterwards.
     */
    public void handleTabBackground(Integer tabindex){
        switch (tabindex){
            case 1:
                accountInfoTab.setBackgroundColor(Color.parseColor(MainActivity.whiteColor));
                accountInfoTab.setTextColor(Color.parseColor(MainActivity.blackColor));
                deliveryToTab.setTextColor(Color.parseColor(MainActivity.lightColor));
                orderDetailsTab.setTextColor(Color.parseColor(MainActivity.lightColor));

                accountInfoTab.setTypeface(null, Typeface.BOLD);
                deliveryToTab.setTypeface(null, Typeface.NORMAL);
                orderDetailsTab.setTypeface(null, Typeface.NORMAL);

                accountimg.setVisibility(View.VISIBLE);
                orderimg.setVisibility(View.INVISIBLE);
                deliverimg.setVisibility(View.INVISIBLE);
                break;

            case 2:
                deliveryToTab.setBackgroundColor(Color.parseColor(MainActivity.whiteColor));
                accountInfoTab.setTextColor(Color.parseColor(MainActivity.lightColor));
                deliveryToTab.setTextColor(Color.parseColor(MainActivity.blackColor));
                orderDetailsTab.setTextColor(Color.parseColor(MainActivity.lightColor));

                deliveryToTab.setTypeface(null, Typeface.BOLD);
                accountInfoTab.setTypeface(null, Typeface.NORMAL);
                orderDetailsTab.setTypeface(null, Typeface.NORMAL);

                accountimg.setVisibility(View.INVISIBLE);
                orderimg.setVisibility(View.INVISIBLE);
                deliverimg.setVisibility(View.VISIBLE);
                break;

            case 3:
                orderDetailsTab.setBackgroundColor(Color.parseColor(MainActivity.whiteColor));
                accountInfoTab.setTextColor(Color.parseColor(MainActivity.lightColor));
                deliveryToTab.setTextColor(Color.parseColor(MainActivity.lightColor));
                orderDetailsTab.setTextColor(Color.parseColor(MainActivity.blackColor));

                orderDetailsTab.setTypeface(null, Typeface.BOLD);
                accountInfoTab.setTypeface(null, Typeface.NORMAL);
                deliveryToTab.setTypeface(null, Typeface.NORMAL);

                accountimg.setVisibility(View.INVISIBLE);
                orderimg.setVisibility(View.VISIBLE);
                deliverimg.setVisibility(View.INVISIBLE);
                break;

        }
        selected = tabindex;
    }

    /**
     * Opens the edit screen with the address as an extra; request code 111 is the value
     * onActivityResult checks before refreshing the delivery fragment.
     */
    public void goToEditAddress(Address address) {
        Intent intent = new Intent(this, EditAddressActivity.class);
        intent.putExtra("address", address);
        startActivityForResult(intent, 111);
    }

    /**
     * Replaces whatever fragment is in the container with a detail view for one order; the user
     * passed along is null if this runs before the user request has succeeded.
     */
    public void switchContent(Order order){


        OrderDetailInfoFragment fragment = OrderDetailInfoFragment.newInstance(getApplicationContext(), order, user);
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container, fragment);
        fragmentTransaction.commit();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result for request 111, a cancel included, detaches and reattaches the delivery
        // fragment, which destroys its view and creates it again.
        if (requestCode == 111) {
           getFragmentManager().beginTransaction().detach(deliveryToInfoFragment).attach(deliveryToInfoFragment).commit();
        }
    }

}
