/*
 * Lists the user's saved addresses and lets them pick one for the current order, add a new one, or
 * switch to GPS delivery. The list and the chosen id live in static fields of OrderActivity:
 * tapping a row copies that address's id into OrderActivity.addressId, sets the method to
 * delivery, calls OrderActivity.updateAddress and closes the screen. The static getAddresses
 * fetches the list again from the server, selects the first address and rebinds the list view, so
 * other screens can refresh it after saving.
 */
package me.evvivex.manzo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;

import me.evvivex.manzo.adapters.AddressesAdapter;
import me.evvivex.manzo.models.Address;
import me.evvivex.manzo.models.Addresses;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class AddressesActivity extends Activity {
    IconTextView btnGps;
    IconTextView back;
    TextView btnAddAddress;
    /**
     * Static so that the static getAddresses can rebind the list of the most recently created
     * screen; con holds the application context for the new adapter.
     */
    static ListView listView;
    static AddressesAdapter adapter;
    static Context con;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addresses);

        listView = (ListView) findViewById(R.id.list_addresses);
        btnGps =(IconTextView) findViewById(R.id.btngps);
        btnGps.setTextColor(Color.parseColor(MainActivity.iconsColor));

        back =(IconTextView) findViewById(R.id.back);
        back.setTextColor(Color.parseColor(MainActivity.iconsColor));

        btnAddAddress =(TextView) findViewById(R.id.btnAddAddress);
        btnAddAddress.setTextColor(Color.parseColor(MainActivity.iconsColor));

        RelativeLayout headerColor = (RelativeLayout) findViewById(R.id.header);
        headerColor.setBackgroundColor(Color.parseColor(MainActivity.mainColor));

        TextView titleHeader=(TextView)findViewById(R.id.lblheadertitle);
        titleHeader.setTextColor(Color.parseColor(MainActivity.headerTitleColor));
        con=getApplicationContext();
        getAddress();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Address address = new Address();
                // The position indexes OrderActivity.addressArrayList directly, which works
                // because that same list backs the adapter both here and after getAddresses
                // replaces it.
                OrderActivity.addressId = OrderActivity.addressArrayList.get(position).getId();
                OrderActivity.method = "delivery";
                OrderActivity.updateAddress();
                finish();

            }
        });

        btnGps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i= new Intent(AddressesActivity.this,DeliverToGPSActivity.class);
                startActivity(i);
                // Finishing here means going back from the GPS screen skips this list.
                finish();
            }
        });


        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnAddAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tells AddAddressActivity to return to OrderActivity after a successful save
                // instead of just finishing.
                MainActivity.fromOrder = 1;
                Intent i = new Intent(AddressesActivity.this, AddAddressActivity.class);
                startActivity(i);
            }
        });

    }

    void getAddress() {
        adapter = new AddressesAdapter(AddressesActivity.this, OrderActivity.addressArrayList);
        listView.setAdapter(adapter);
    }

    public static void getAddresses() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(MainActivity.serverUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        //generate a service which implemented by retrofit
        ZWZService service = retrofit.create(ZWZService.class);
        Call<Addresses> call = retrofit.create(ZWZService.class).getLocations(MainActivity.userId,MainActivity.rid);
        call.enqueue(new Callback<Addresses>() {
            @Override
            public void onResponse(Call<Addresses> call, Response<Addresses> response) {
                if (!response.isSuccessful()) { onFailure(call, new IOException("HTTP " + response.code())); return; }
                // The server list replaces OrderActivity's list outright, so the adapter below
                // must be rebuilt rather than notified.
                OrderActivity.addressArrayList = response.body().getAddresses();
                Address address = new Address();

                // An empty address list leaves no address chosen (0).
                OrderActivity.addressId = OrderActivity.addressArrayList.isEmpty() ? 0 : OrderActivity.addressArrayList.get(0).getId();
                OrderActivity.updateAddress();
                // If this screen was never created, listView is null and the exception is caught
                // and logged, so OrderActivity's list and selected id are still updated.
                try {
                    listView.setAdapter(new AddressesAdapter(con, OrderActivity.addressArrayList));
                } catch (Exception e) {
                    Log.e("refresh_addresses", "" + e);
                }
            }

            // A failure changes nothing: the earlier list and selected address stay in place.
            @Override
            public void onFailure(Call<Addresses> call, Throwable t) {
            }
        });
    }
}
