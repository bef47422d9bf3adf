/*
 * Lets the user enter a new delivery address, choose a city and a region from server lists, and
 * submit it. onCreate builds one Retrofit service, fetches the cities for MainActivity.rid and
 * fills both spinners, each with a placeholder at position 0. Choosing a city then fetches that
 * city's regions and refills the region spinner. The submit handler reads the fields and spinner
 * positions, refuses special characters or missing entries, and posts the address. On success it
 * refreshes the address lists held by AddressesActivity and DeliveryToInfoFragment, then either
 * returns to OrderActivity or finishes, depending on MainActivity.fromOrder.
 */
package me.evvivex.manzo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Pattern;

import me.evvivex.manzo.models.Cities;
import me.evvivex.manzo.models.City;
import me.evvivex.manzo.models.Product;
import me.evvivex.manzo.models.Region;
import me.evvivex.manzo.models.Regions;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class AddAddressActivity extends Activity{
    ZWZService service;
    /**
     * Region list whose index N matches region spinner position N; it starts with only the
     * placeholder and is replaced each time a city's regions arrive.
     */
    ArrayList<Region> regionsArrayList;
    /**
     * City list whose index N matches city spinner position N; it stays null until the city
     * request succeeds, which the submit handler checks first.
     */
    ArrayList<City> citiesArrayList;
    ProgressDialog dialog;
    private Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address);
        ProgressDialog prgDialog = new ProgressDialog(AddAddressActivity.this);
        // This one dialog is dismissed once the city list is filled in or fails to load, and is
        // shown again for the submit request.
        dialog = ProgressDialog.show(AddAddressActivity.this, MainActivity.appName, "", true);
        dialog.setContentView(R.layout.progress_bar);

        // Obtain the shared Tracker instance.
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("AddAddressAcvitity");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        final TextView cart_sizetxt;
        TextView header;
        cart_sizetxt = (TextView) findViewById(R.id.cart_size);
        header = (TextView) findViewById(R.id.header_text);
        if(cart_sizetxt!=null){
            // The badge is blank for an empty cart and otherwise shows the total quantity of all
            // products, not the number of distinct products: quantities 2 and 3 give "5".
            if(MainActivity.cart.getCart().size()==0) {
                cart_sizetxt.setText(" ");
            }
            else {
                Integer sum=0;
                for(Product p:MainActivity.cart.getCart()){
                    Integer q=p.getQuantity();
                    sum+=q;
                }
                cart_sizetxt.setText(sum.toString());
            }

        }

        final EditText addressNameET = (EditText)findViewById(R.id.address_name_edit_text);
        final EditText addressET = (EditText)findViewById(R.id.address_edit_text);
        final EditText buildingET = (EditText)findViewById(R.id.building_edit_text);
        final EditText appET = (EditText)findViewById(R.id.app_edit_text);
        final EditText makaniET = (EditText)findViewById(R.id.makani_edit_text);
        final Spinner citiesTV = (Spinner)findViewById(R.id.cities_spinner);
        final Spinner regionsTV = (Spinner)findViewById(R.id.regions_spinner);
        RelativeLayout headerColor = (RelativeLayout) findViewById(R.id.header);
        headerColor.setBackgroundColor(Color.parseColor(MainActivity.mainColor));

        TextView titleHeader=(TextView)findViewById(R.id.lblheadertitle);
        titleHeader.setTextColor(Color.parseColor(MainActivity.headerTitleColor));
        addressNameET.setTextColor(Color.parseColor(MainActivity.blackColor));
        addressET.setTextColor(Color.parseColor(MainActivity.blackColor));
        buildingET.setTextColor(Color.parseColor(MainActivity.blackColor));
        appET.setTextColor(Color.parseColor(MainActivity.blackColor));
        makaniET.setTextColor(Color.parseColor(MainActivity.blackColor));

        // One Retrofit instance, with Gson turning the JSON replies into the model classes, serves
        // the city, region and address calls; it is final so the submit listener can reuse it.
        final Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(MainActivity.serverUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        //generate a service which implemented by retrofit
        service = retrofit.create(ZWZService.class);


        final IconTextView back=(IconTextView)findViewById(R.id.back);
        back.setTextColor(Color.parseColor(MainActivity.iconsColor));

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


        // With no active connection, no city request is sent and no city listener is attached, so
        // citiesArrayList stays null and submit shows an error instead of going on.
        if (isNetworkAvailable()) {

            Call<Cities> call_cities = service.getCities(MainActivity.rid);
            call_cities.enqueue(new Callback<Cities>() {
                @Override
                public void onResponse(Call<Cities> call, Response<Cities> response) {
                    // A non-2xx reply is passed to onFailure with its status code, so the dialog
                    // is still dismissed and neither spinner is filled.
                    if (!response.isSuccessful()) { onFailure(call, new IOException("HTTP " + response.code())); return; }
                    Cities cities = response.body();
                    citiesArrayList = cities.getCity();

                    // The placeholder at index 0 keeps spinner position N equal to citiesArrayList
                    // index N. Cities without an English name are dropped from the list, since
                    // they are left out of the spinner.
                    City c = new City();
                    c.setName("SELECT CITY");
                    c.setNameAr("اختيار المدينة");
                    citiesArrayList.add(0,c);


                    // Set ArrayList in Adapter
                    ArrayList<String> list = new ArrayList<String>();
                    // Loops over a copy so that removing a nameless city from citiesArrayList does
                    // not break the iteration. The label follows MainActivity.mylang: the English
                    // name for "en", otherwise the Arabic one.
                    for (City city : new ArrayList<City>(citiesArrayList)) {
                        if (city.getName() != null) {
                            if (MainActivity.mylang.equals("en"))
                                list.add(city.getName());
                            else list.add(city.getNameAr());
                        } else citiesArrayList.remove(city);
                    }
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(AddAddressActivity.this,
                            R.layout.add_spinner_item, list);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    citiesTV.setAdapter(adapter);

                    // Until a city is chosen, the region spinner holds only the placeholder, so
                    // regionSelectedPosition stays 0 and submit is refused.
                    ArrayList<String> list2 = new ArrayList<String>();
                    Region select = new Region();
                    select.setR_id(0);
                    select.setR_name("SELECT REGION");
                    select.setR_name_ar("حدد المنطقة");
                    regionsArrayList = new ArrayList<Region>();
                    regionsArrayList.add(0,select);
                    for (Region region : regionsArrayList) {
                        if (region.getR_name() != null){
                            if (MainActivity.mylang.equals("en"))
                                list2.add(region.getR_name());
                            else list2.add(region.getR_name_ar());
                        }
                    }
                    ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(AddAddressActivity.this,
                            R.layout.add_spinner_item, list2);
                    adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    regionsTV.setAdapter(adapter2);
                    // The dialog closes only after both spinners have their adapters.
                    dialog.dismiss();

                }
                @Override
                public void onFailure(Call<Cities> call, Throwable t) {
                    dialog.dismiss();
                    Log.e("Failed", "" + t);
                }
            });

            // Each choice of a real city (position above 0) sends a new regions request; position
            // 0 is the placeholder and sends nothing.
            citiesTV.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    int select = citiesTV.getSelectedItemPosition();
                    if(select == 0){

                    }else {
                        String citySelected;
                        // Both branches read citiesArrayList at the selected position, which lines
                        // up with the spinner because of the placeholder and the removal of
                        // nameless cities.
                        if (select == 1)
                            citySelected = citiesArrayList.get(1).getName();
                        else citySelected = citiesArrayList.get(citiesTV.getSelectedItemPosition()).getName();

                        // Regions are requested by the city's English name and MainActivity.rid,
                        // whatever the display language. Whichever reply arrives last sets the
                        // region spinner.
                        Call<Regions> call_regions = service.getRegions(citySelected,MainActivity.rid);
                        call_regions.enqueue(new Callback<Regions>() {
                            @Override
                            public void onResponse(Call<Regions> call, Response<Regions> response) {
                                if (!response.isSuccessful()) { onFailure(call, new IOException("HTTP " + response.code())); return; }
                                // The old list is cleared and then replaced by the response list.
                                // The placeholder is inserted again at 0 and regions without an
                                // English name are dropped, so region spinner positions line up
                                // with regionsArrayList indexes.
                                regionsArrayList.clear();
                                Regions regions = response.body();
                                regionsArrayList = regions.getRegions();
                                ArrayList<String> list2 = new ArrayList<String>();
                                Region select = new Region();
                                select.setR_id(0);
                                select.setR_name("SELECT REGION");
                                select.setR_name_ar("حدد المنطقة");
                                regionsArrayList.add(0,select);
                                // Iterates over a copy for the same reason as the city loop:
                                // nameless regions are removed from regionsArrayList while it is
                                // being walked.
                                for (Region region : new ArrayList<Region>(regionsArrayList)) {
                                    if (region.getR_name() != null) {
                                        if (MainActivity.mylang.equals("en"))
                                            list2.add(region.getR_name());
                                        else list2.add(region.getR_name_ar());
                                    } else regionsArrayList.remove(region);
                                }
                                ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(AddAddressActivity.this,
                                        R.layout.add_spinner_item, list2);
                                adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                // A new adapter puts the region spinner back at position 0, so a
                                // region must be chosen again after each change of city.
                                regionsTV.setAdapter(adapter2);
                            }

                            @Override
                            public void onFailure(Call<Regions> call, Throwable t) {
                                // A failed region request leaves the previous region list and
                                // spinner as they were.
                                Log.e("Failed", "" + t);
                            }
                        });
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

        }
        else {
            dialog.dismiss();
            Toast.makeText(this, "Please make sure you are connected to the internet", Toast.LENGTH_SHORT).show();
        }





        //Here is where we hit the submit button after inputting all the address information
        IconTextView submitBtn=(IconTextView) findViewById(R.id.submit);
        submitBtn.setTextColor(Color.parseColor(MainActivity.iconsColor));

        submitBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Without the city list (no network, or its request failed) there is nothing to choose.
                if (citiesArrayList == null) { Toast.makeText(getApplicationContext(), MainActivity.poplang[26], Toast.LENGTH_LONG).show(); return; }

                //Here we initialize all of the user data into the strings below to then be sent to the database


                final String addressName = addressNameET.getText().toString();
                final String address = addressET.getText().toString();
                final String building = buildingET.getText().toString();
                final String app = appET.getText().toString();
                final String makani = makaniET.getText().toString();
                // The city is sent as the spinner's displayed text, so it is the Arabic name when
                // MainActivity.mylang is not "en", unlike the English name used for the regions
                // request.
                final String city = citiesTV.getSelectedItem().toString();
                int citySelectedPosition = citiesTV.getSelectedItemPosition();
                int regionSelectedPosition = regionsTV.getSelectedItemPosition();
                // Any one character from this class in the name, address, building or apartment
                // field blocks the submit; the makani field is not checked. Example: "Flat 4-B" is
                // refused because of the "-".
                Pattern special = Pattern.compile ("[$&+,:;=?@#|/'<>.^*()%!-]");

                if(special.matcher(addressNameET.getText().toString()).find() ||
                        special.matcher(addressET.getText().toString()).find() ||
                        special.matcher(buildingET.getText().toString()).find() ||
                        special.matcher(appET.getText().toString()).find()){
                    Toast.makeText(getApplicationContext(), MainActivity.poplang[45], Toast.LENGTH_LONG).show();

                } else {
                    // The region is sent as the r_id of the entry at the selected spinner
                    // position; the placeholder's id is 0, which never reaches the server because
                    // position 0 is refused below.
                    final String region = regionsArrayList.get(regionSelectedPosition).getR_id().toString();


                    // Name, address and building are required and both spinners must be past their
                    // placeholders; apartment and makani may be left empty.
                    if (!addressName.isEmpty() && !address.isEmpty() && !building.isEmpty() && citySelectedPosition != 0 && regionSelectedPosition != 0) {
                        service = retrofit.create(ZWZService.class);
                        // Reuses the dialog from onCreate so the user waits for the server reply.
                        dialog.show();
                        Call<ResponseBody> call = service.addAddress(MainActivity.userId, addressName, building, city, app, address, makani, region,MainActivity.rid);
                        call.enqueue(new Callback<ResponseBody>() {

                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                try {
                                    dialog.dismiss();
                                    // The server replies with plain text. Only "error" (after
                                    // trimming) counts as a rejection, and any other body is
                                    // treated as success. An error status counts as "error".
                                    String responseString = response.isSuccessful() ? response.body().string().toString() : "error";

                                    Log.e("response.body:", responseString);

                                    //if the response returned after registering is error, we show the toast stating there's error in your info
                                    if (responseString.trim().equals("error")) {
                                        Toast.makeText(getApplicationContext(), MainActivity.poplang[26], Toast.LENGTH_LONG).show();
                                    } else {
                                        Log.e("ADD_ADDRESS", "SUCCESS");
                                        //If address is added to the database successfully, we finish off this activity and continue on with the order

                                        Toast.makeText(getApplicationContext(),MainActivity.poplang[36],Toast.LENGTH_LONG).show();
                                        // Both lists are fetched again through their static
                                        // methods so the new address shows up in screens that may
                                        // still be in the back stack.
                                        AddressesActivity.getAddresses();
                                        DeliveryToInfoFragment.getAddresses();

                                        // fromOrder is 1 when AddressesActivity opened this screen
                                        // during an order, and it is reset to 0 on both paths so a
                                        // later visit starts from 0. CLEAR_TOP brings back the
                                        // existing OrderActivity and closes the screens above it.
                                        if (MainActivity.fromOrder == 1) {
                                            MainActivity.fromOrder = 0;
                                            Intent intent = new Intent(AddAddressActivity.this, OrderActivity.class);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(intent);
                                        } else {
                                            MainActivity.fromOrder = 0;
                                            finish();
                                        }


                                    }
                                } catch (IOException e) {
                                    // A failure while reading the body is only printed; the dialog
                                    // is already dismissed and the screen stays open.
                                    e.printStackTrace();
                                }

                            }

                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                // A transport failure closes the dialog and shows the same error
                                // text as an "error" reply.
                                dialog.dismiss();
                                Toast.makeText(getApplicationContext(), MainActivity.poplang[26],Toast.LENGTH_LONG).show();

                            }

                        });

                    } else Toast.makeText(getApplicationContext(), MainActivity.poplang[20], Toast.LENGTH_LONG).show();


                }
            }
        });

    }
    /**
     * Returns true only when an active network exists and is connected; it does not test whether
     * the server can be reached.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    //checks that the given text is a valid e-mail address

    public final static boolean isValidEmail(CharSequence target) {
        // Null or empty input is false without running the pattern; otherwise the whole text must
        // match Android's EMAIL_ADDRESS pattern, not just a part of it.
        if (TextUtils.isEmpty(target)) {
            return false;
        } else {
            return android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }
}
