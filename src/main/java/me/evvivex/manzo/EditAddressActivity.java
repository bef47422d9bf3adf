/*
 * Screen for editing a saved delivery address that arrives as the "address" intent extra. onCreate
 * fills the text fields from it, loads the city list through Retrofit and preselects the stored
 * city. Picking a city runs handleSelectedCity, which fetches that city's regions and keeps
 * address.city and address.rid in step with the two spinners. The submit button copies the text
 * fields into the same Address object, rejects text with listed punctuation and posts the edit.
 * The shared progress dialog is shown while requests run and dismissed in their callbacks.
 */
package me.evvivex.manzo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Pattern;

import me.evvivex.manzo.models.Address;
import me.evvivex.manzo.models.Cities;
import me.evvivex.manzo.models.City;
import me.evvivex.manzo.models.Region;
import me.evvivex.manzo.models.Regions;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class EditAddressActivity extends Activity {
    ZWZService service;
    Spinner regionsTV ,citiesTV;
    /**
     * Region choices for the region spinner, with a placeholder at index 0 so spinner positions
     * equal list indices.
     */
    ArrayList<Region> regionsArrayList;
    /**
     * City choices, kept index-aligned with the city spinner; index 0 is the "SELECT CITY"
     * placeholder.
     */
    ArrayList<City> citiesArrayList;
    /**
     * Stored city name of the address being edited, used once the cities load to preselect the
     * matching entry.
     */
    String cityName;

    ProgressDialog dialog ;
    Address address ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_address_activity);
        dialog = new ProgressDialog(EditAddressActivity.this);
        // ProgressDialog.show builds and shows a new dialog that replaces the one just created; it
        // stays up until the city request ends.
        dialog=ProgressDialog.show(this, MainActivity.appName, "",true);
        dialog.setContentView(R.layout.progress_bar);
        final Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(MainActivity.serverUrl)
                .addConverterFactory(GsonConverterFactory.create()).build();

        service= retrofit.create(ZWZService.class);
        // The Address being edited; all later spinner and submit handlers write into this same
        // object.
        address=(Address) getIntent().getSerializableExtra("address");
        final EditText addressNameEditText=(EditText)findViewById(R.id.addr_edit_text);
        final EditText fullAddressEditText=(EditText)findViewById(R.id.faddr_edit_text);
        final EditText buildingEditText=(EditText)findViewById(R.id.building_edit_text);
        final EditText apparmentEditText=(EditText)findViewById(R.id.appartement_edit_text);
        final EditText makaniEditText=(EditText)findViewById(R.id.makani_edit_text);

        RelativeLayout header = (RelativeLayout) findViewById(R.id.header);
        header.setBackgroundColor(Color.parseColor(MainActivity.mainColor));
        TextView headertitle = (TextView) findViewById(R.id.lblheadertitle);
        headertitle.setTextColor(Color.parseColor(MainActivity.headerTitleColor));

        addressNameEditText.setTextColor(Color.parseColor(MainActivity.blackColor));
        fullAddressEditText.setTextColor(Color.parseColor(MainActivity.blackColor));
        buildingEditText.setTextColor(Color.parseColor(MainActivity.blackColor));
        apparmentEditText.setTextColor(Color.parseColor(MainActivity.blackColor));
        makaniEditText.setTextColor(Color.parseColor(MainActivity.blackColor));
        // With no "address" extra the NullPointerException is swallowed, cityName stays null and
        // the fields stay empty.
        try{
            cityName=address.getCity();
            fullAddressEditText.setText(address.getFull());
            addressNameEditText.setText(address.getName());
            buildingEditText.setText(address.getBuilding());
            apparmentEditText.setText(address.getApt());
            makaniEditText.setText(address.getMakani());
        }catch (NullPointerException npe){}

        citiesTV=(Spinner)findViewById(R.id.city_text_view);
        regionsTV=(Spinner)findViewById(R.id.region_text_view);
        service.getCities(MainActivity.rid).enqueue(new Callback<Cities>()
        {
            @Override
            public void onResponse(Call<Cities> call, Response<Cities> response) {
                // A non-2xx status is sent to onFailure, so the dialog is still dismissed and the
                // status is logged.
                if (!response.isSuccessful()) { onFailure(call, new IOException("HTTP " + response.code())); return; }
                Cities c=response.body();
                citiesArrayList=c.getCity();
                City placeholder=new City();
                placeholder.setName("SELECT CITY");
                placeholder.setNameAr("اختيار المدينة");
                // The placeholder at position 0 is what handleSelectedCity and the spinner treat
                // as "no city chosen".
                citiesArrayList.add(0,placeholder);
                ArrayList<String> cities=new ArrayList<String>();
                // Cities with a null English name are left out of the spinner and dropped from
                // citiesArrayList, so positions line up with the list.
                for (City city:new ArrayList<City>(citiesArrayList)){
                    if(city.getName()!=null) {
                        if(MainActivity.mylang.equals("en"))
                            cities.add(city.getName());
                        else
                            cities.add(city.getNameAr());
                    } else citiesArrayList.remove(city);
                }
                ArrayAdapter<String> areaAdapter = new ArrayAdapter<String>(EditAddressActivity.this, R.layout.spinner_item, cities);
                areaAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                citiesTV.setAdapter(areaAdapter);

                ArrayList<String>regionsNme=new ArrayList<String>();
                // The region spinner starts with only the placeholder; real regions arrive when
                // handleSelectedCity runs for a chosen city.
                regionsArrayList=new ArrayList<Region>();
                Region region=new Region();
                region.setR_id(0);
                region.setR_name("SELECT REGION");
                region.setR_name_ar("حدد المنطقة");
                regionsArrayList.add(0, region);
                for (Region r:regionsArrayList){
                    if(r.getR_name()!=null) {
                        if(MainActivity.mylang.equals("en"))
                            regionsNme.add(r.getR_name());
                        else
                            regionsNme.add(r.getR_name_ar());
                    }
                }
                ArrayAdapter<String> regionAdapter = new ArrayAdapter<String>(EditAddressActivity.this, R.layout.add_spinner_item, regionsNme);
                regionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                regionsTV.setAdapter(regionAdapter);

                // The stored name may match either the English or the Arabic name. With the list
                // [placeholder, A, B] and cityName equal to B's Arabic name, ind reaches 2 and
                // position 2 is selected.
                if(cityName!=null){
                    Integer ind=0;
                    for (City city:citiesArrayList){
                        if(cityName.equals(city.getName())||cityName.equals(city.getNameAr())){
                            citiesTV.setSelection(ind);
                            // Loads the regions for the preselected city so the stored region can
                            // be selected once they arrive.
                            handleSelectedCity();
                        }
                        ind++;
                    }
                }
                dialog.dismiss();
            }
            @Override
            public void onFailure(Call<Cities> call, Throwable throwable) {
                dialog.dismiss();
                Log.e("Failed", "" + throwable);
            }
        });

        // city selection listener
        citiesTV.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Every selection, including the placeholder, goes to handleSelectedCity, which
            // ignores position 0.
            public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {
                handleSelectedCity();
            }
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        IconTextView back =(IconTextView)findViewById(R.id.back);
        back.setTextColor(Color.parseColor(MainActivity.iconsColor));
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        IconTextView submit =(IconTextView)findViewById(R.id.submit_edit);
        submit.setTextColor(Color.parseColor(MainActivity.iconsColor));
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The edited text is written into address before validation, so a rejected submit
                // still leaves the new values on the object.
                address.setFull(fullAddressEditText.getText().toString());
                address.setName(addressNameEditText.getText().toString());
                address.setBuilding(buildingEditText.getText().toString());
                address.setApt(apparmentEditText.getText().toString());
                address.setMakani(makaniEditText.getText().toString());
                // Any single character from this set in the full address, name, building or
                // apartment text blocks the request; the makani field is not checked. For example
                // "Flat 3-B" holds '-' and shows poplang[45].
                Pattern p = Pattern.compile("[$&+,:;=?@#|/'<>.^*()%!-]");
                if (p.matcher(fullAddressEditText.getText().toString()).find()||p.matcher(addressNameEditText.getText().toString()).find()
                        ||p.matcher(buildingEditText.getText().toString()).find()||p.matcher(apparmentEditText.getText().toString()).find()){
                    Toast.makeText(getApplicationContext(), MainActivity.poplang[45], Toast.LENGTH_LONG).show();
                }else{
                    // A fresh Retrofit instance replaces the service field before the edit is
                    // sent.
                    Retrofit retrofit = new Retrofit.Builder()
                            .baseUrl(MainActivity.serverUrl)
                            .addConverterFactory(GsonConverterFactory.create()).build();
                    service= retrofit.create(ZWZService.class);
                    dialog.show();



                            // City and rid come from address, where handleSelectedCity and the
                            // region listener last set them, not from the text fields.
                            service.editAddress(address.getId(), address.getName(), address.getBuilding(), address.getCity(), address.getApt(), address.getFull(), address.getMakani(),address.getRid())
                                    .enqueue(new Callback<ResponseBody>() {
                                        @Override
                                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                            try {
                                                // A non-success status turns into "error", which
                                                // matches neither check below and shows the generic
                                                // poplang[26] message.
                                                String res= response.isSuccessful() ? response.body().string() : "error";
                                                // The match is exact and includes the two trailing
                                                // newlines. A reply of "success" without them, or an
                                                // error status, falls through to the generic error.
                                                if(res.equals("success\n\n")){
                                                    Toast.makeText(getApplicationContext(), MainActivity.poplang[19], Toast.LENGTH_LONG).show();
                                                    // Refreshes the fragment's address list before this
                                                    // screen closes.
                                                    DeliveryToInfoFragment.getAddresses();
                                                    dialog.dismiss();
                                                    finish();
                                                }
                                                else if(res.contains("errortime")){
                                                    dialog.dismiss();
                                                    if(MainActivity.mylang.equals("ar")){
                                                        Toast.makeText(getApplicationContext(), "هذا العنوان مرتبط بطلب قيد التحضير. لتعديل العنوان، اتصل بنا", Toast.LENGTH_LONG).show();
                                                    }else{
                                                        Toast.makeText(getApplicationContext(), "This address is connected to an order in process; for changes, contact us.", Toast.LENGTH_LONG).show();
                                                    }
                                                }
                                                else{
                                                    dialog.dismiss();
                                                    Toast.makeText(getApplicationContext(), MainActivity.poplang[26], Toast.LENGTH_LONG).show();
                                                }
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        @Override
                                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                                            // A network failure only closes the dialog; no message
                                            // is shown.
                                            dialog.dismiss();
                                        }
                                    });
                }
            }
        });
    }




    /**
     * Does nothing for the placeholder at position 0. Otherwise it stores the chosen city's
     * English name on address, asks the server for that city's regions for MainActivity.rid,
     * rebuilds the region spinner from the reply and installs the listener that copies the picked
     * region id into address.
     */
    public void handleSelectedCity(){
        if(citiesTV.getSelectedItemPosition()==0){
        }else{
            City city=citiesArrayList.get(citiesTV.getSelectedItemPosition());
            address.setCity(city.getName());
            //get the regions that belong to that city
            service.getRegions(citiesArrayList.get(citiesTV.getSelectedItemPosition()).getName(), MainActivity.rid).enqueue(new Callback<Regions>() {
                @Override
                public void onResponse(Call<Regions> call, Response<Regions> response) {
                    if (!response.isSuccessful()) { onFailure(call, new IOException("HTTP " + response.code())); return; }
                    Regions r=response.body();
                    // An empty region list is only logged; the spinner still gets the placeholder
                    // entry.
                    if(r.getRegions().size()==0){
                        Log.e("It is 0","NOTHING");
                    }
                    // The list reference is swapped for the response list. The placeholder is put
                    // back at index 0 and regions without an English name are dropped, so spinner
                    // positions map to list indices.
                    regionsArrayList.clear();
                    regionsArrayList=r.getRegions();

                    Region region=new Region();
                    region.setR_id(0);
                    region.setR_name("SELECT REGION");
                    region.setR_name_ar("حدد المنطقة");
                    regionsArrayList.add(0, region);

                    ArrayList<String> region_name=new ArrayList<String>();
                    for (Region rr:new ArrayList<Region>(regionsArrayList)){
                        Log.e("Region: ", "" + rr.getR_name());
                        if(rr.getR_name()!=null){
                            if(MainActivity.mylang.equals("en"))
                                region_name.add(rr.getR_name());
                            else
                                region_name.add(rr.getR_name_ar());
                        } else regionsArrayList.remove(rr);
                    }

                    ArrayAdapter<String> areaAdapter = new ArrayAdapter<String>(EditAddressActivity.this, R.layout.spinner_item, region_name);
                    areaAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    regionsTV.setAdapter(areaAdapter);
                    int ind=0;
                    // Selects the region whose id equals the address's stored rid; positions match
                    // because the list was filtered in step with region_name.
                    for(Region region1:regionsArrayList){
                        if(region1.getR_id().equals(address.getRid())){
                            regionsTV.setSelection(ind);
                        }
                        ind++;
                    }


                }
                @Override
                public void onFailure(Call<Regions> call, Throwable throwable) {
                    Log.e("Failed", "" + throwable);
                }
            });
            // region text change listener
            regionsTV.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {
                    int regionSelectedValue=regionsTV.getSelectedItemPosition();
                    // Choosing the placeholder leaves the previously stored rid unchanged.
                    if(regionSelectedValue==0){
                    }else{
                        Region region=regionsArrayList.get(regionSelectedValue);
                        address.setRid(region.getR_id());
                    }
                }
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

        }
    }
}
