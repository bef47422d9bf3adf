/*
 * Collects the order's fulfilment choices: immediate or scheduled timing with a picked date and
 * time, and delivery to a saved address, takeaway from a branch, or delivery to a GPS point.
 * onCreate builds a Retrofit client, wires every listener, and starts two asynchronous loads that
 * fill the saved-address and branch spinners, each with a placeholder entry at position 0.
 * Selections land in static fields, so they outlast this instance and are visible to other classes
 * in the package. The confirm button checks method, time and selection in that order before
 * opening OrderActivity, ChangeActivity or EditAddressActivity. Returning from an address screen
 * recreates the activity so both lists reload.
 */
package me.evvivex.manzo;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import me.evvivex.manzo.models.Address;
import me.evvivex.manzo.models.Addresses;
import me.evvivex.manzo.models.Branch;
import me.evvivex.manzo.models.Branches;
import me.evvivex.manzo.models.Product;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class OrderAddressActivity extends Activity{

    /**
     * Retrofit-generated client, created in onCreate before either request is enqueued; the
     * address and branch loads both go through it.
     */
    ZWZService service;

    /**
     * The saved address picked in the address spinner, passed to EditAddressActivity when that
     * address still needs a region; only the address spinner listener assigns it.
     */
    Address myAddress;

    /**
     * These fields are static, so they outlive this activity instance and survive recreate().
     * onCreate resets only addressRid, addressName, method, and (through the performClick) now and
     * scheduled.
     */
    static  Integer now = 1;
    /**
     * Set together with now by the two timing listeners, always to the opposite value, so exactly
     * one of the pair is 1; the confirm and GPS handlers demand a chosen time only while this is
     * 1.
     */
    static Integer scheduled = 0;
    /**
     * Branch for takeaway. Each path that picks a branch sets addressId to 0, and each path that
     * picks an address sets this to 0.
     */
    static Integer branchId;
    static Integer addressId;
    /**
     * Region id of the chosen saved address; while it is 0 the confirm handler sends the user to
     * EditAddressActivity instead of going on.
     */
    static Integer addressRid = new Integer(0);
    /**
     * Spinner labels for branchesArrayList in the same order, so one spinner position indexes both
     * lists; replaced whenever the branches load.
     */
    ArrayList<String> names = new ArrayList<>();
    /**
     * Spinner labels for locationsArrayList in the same order, so the address spinner position
     * indexes both lists.
     */
    ArrayList<String> addressNames = new ArrayList<>();
    /**
     * Saved addresses from the server, with a placeholder at index 0 once loaded; empty until the
     * first response arrives.
     */
    ArrayList<Address> locationsArrayList = new ArrayList<>();
    ArrayList<Branch> branchesArrayList = new ArrayList<>();
    /**
     * The chosen date alone, as year-month-day without zero padding; it is set in the date dialog
     * even when the time picked afterwards is rejected.
     */
    static String date = "";
    /**
     * Today's date and the current time, captured each time the time-date label is tapped; the
     * time dialog compares the chosen day against mDay.
     */
    int mYear, mMonth, mDay, mHour, mMinute;

    /**
     * Date and time shown on the label. A date with monthOfYear 2 and day 5, then 9:05, gives
     * year-3-5 9:5:00; it is reset to the date alone each time a date is chosen.
     */
    static String timeDate = "";

    /**
     * Fulfilment method: "delivery" or "takeaway" from the toggles here, "" for none; the confirm
     * handler also acts on "gps".
     */
    static String method = "";
    /**
     * The chosen time alone, as hour:minute:00 without padding, so 9:05 is stored as 9:5:00.
     */
    static String time = "";
    static String addressName = "";
    /**
     * Name of the chosen branch in the current language; the confirm handler rejects it when it is
     * empty or a placeholder.
     */
    static String branchName = "";

    /**
     * The order matters here. The views must exist before listeners are attached and the service
     * before the loads are enqueued. The final performClick and method reset run after every
     * listener is in place, so the screen starts as immediate with no method.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Cleared so that a region id or address name left by an earlier instance cannot pass the
        // checks in the confirm handler.
        addressRid = 0;
        addressName = "";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details);

        TextView cartSizeTV = (TextView) findViewById(R.id.cart_size);

        // The badge shows the total units across all cart lines, not the line count: lines with
        // quantities 2 and 3 show 5, and an empty cart shows a single space.
        if (cartSizeTV != null) {
            if (MainActivity.cart.getCart().size() == 0) {
                cartSizeTV.setText(" ");
            } else {
                Integer total = 0;
                for (Product product : MainActivity.cart.getCart()) {
                    Integer quantity = product.getQuantity();
                    total = total + quantity;
                }
                cartSizeTV.setText(total.toString());
            }
        }

        // Gson turns the JSON bodies into the Addresses and Branches models read in the two
        // callbacks below.
        Retrofit restAdapter = new Retrofit.Builder()
                .baseUrl(MainActivity.serverUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        service = restAdapter.create(ZWZService.class);

        final TextView nowIV = (TextView) findViewById(R.id.immediate);
        final TextView scheduledTV = (TextView) findViewById(R.id.scheduled);
        final LinearLayout scheduledLL = (LinearLayout) findViewById(R.id.scheduled_linear);
        final TextView timeDateIV = (TextView) findViewById(R.id.time_date);
        final TextView deliveryIV = (TextView) findViewById(R.id.delivery);
        final LinearLayout deliverLL = (LinearLayout) findViewById(R.id.delivery_linear);
        final TextView takeAwayIV = (TextView) findViewById(R.id.take_away);
        final LinearLayout takeAwayLL = (LinearLayout) findViewById(R.id.takeaway_linear);
        final TextView addNewAddressTV = (TextView)  findViewById(R.id.add_new_address);
        final ImageView confirmOrderIV = (ImageView) findViewById(R.id.confirm_order);
        final TextView deliverToGpsTV = (TextView) findViewById(R.id.deliver_to_gps);
        final Spinner branchesTV = (Spinner) findViewById(R.id.branches_locations2);
        final ImageView immediateTick = (ImageView) findViewById(R.id.tick_immediate);
        final LinearLayout immeditaview = (LinearLayout) findViewById(R.id.immediateview);
        final LinearLayout scheduledview = (LinearLayout) findViewById(R.id.scheduledview);
        final LinearLayout deliveryview = (LinearLayout) findViewById(R.id.deliveryview);
        final LinearLayout takeview = (LinearLayout) findViewById(R.id.takeview);
        final ImageView deliveryTick = (ImageView) findViewById(R.id.tick_delivery);
        final ImageView takeTick = (ImageView) findViewById(R.id.tick_take);
        final ImageView scheduleTick = (ImageView) findViewById(R.id.tick_scheduled);

        // Switches to scheduled timing: reveals the date-time row and its tick, and returns the
        // delivery and takeaway labels and ticks to the unselected look without changing method.
        scheduledTV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                scheduledLL.setVisibility(View.VISIBLE);
                scheduleTick.setVisibility(View.VISIBLE);
                immediateTick.setVisibility(View.INVISIBLE);
                scheduledview.setVisibility(View.VISIBLE);
                immeditaview.setVisibility(View.INVISIBLE);
                now  = 0;
                scheduled = 1;
                nowIV.setTextColor(Color.parseColor(MainActivity.blackColor));
                scheduledTV.setTextColor(Color.parseColor(MainActivity.mainColor));
                deliveryIV.setTextColor(Color.parseColor(MainActivity.blackColor));
                takeAwayIV.setTextColor(Color.parseColor(MainActivity.blackColor));
                takeTick.setVisibility(View.INVISIBLE);
                deliveryTick.setVisibility(View.INVISIBLE);
            }
        });

        final Spinner addressTV = (Spinner) findViewById(R.id.branches_locations);


        // Maps the spinner position back to a branch by comparing names in the current language.
        // The loop has no break, so with duplicate names the last match wins. Picking the
        // placeholder sets branchId to 0 and branchName to the placeholder text, which confirm
        // rejects.
        AdapterView.OnItemSelectedListener branchListener = new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                for (Branch branch: branchesArrayList) {
                    if (MainActivity.mylang.equals("ar")) {
                        if (branch.getNameAr().equals(names.get(position))) {
                            branchId = branch.getId();
                            addressId = 0;
                            branchName = branch.getNameAr();
                        }
                    } else {


                        if (branch.getName().equals(names.get(position))) {
                            branchId = branch.getId();
                            addressId = 0;
                            branchName = branch.getName();
                        }
                    }

                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        };
        branchesTV.setOnItemSelectedListener(branchListener);

        // Finds the address by name and stops at the first match, so with duplicate names the
        // first one wins. Choosing the placeholder leaves addressId 0 and addressName set to the
        // placeholder label.
        addressTV.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                for (Address address: locationsArrayList) {
                    if (address.getName().equals(addressNames.get(position))) {
                        myAddress = address;
                        addressId = address.getId();
                        addressRid = address.getRid();
                        branchId = 0;
                        addressName = address.getName();
                        Log.e("myApp", "NAME: " + addressName+" ID: "+addressId.toString());
                        break;
                    }
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        // Gated like confirm: a method must be chosen, and for a scheduled order the label must no
        // longer show its placeholder text in either language.
        deliverToGpsTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (method != "") {

                    if (scheduled == 1 && (timeDateIV.getText().toString().equals("TIME & DATE") || timeDateIV.getText().toString().equals("الوقت والتاريخ"))) {
                        Toast.makeText(OrderAddressActivity.this, MainActivity.poplang[16], Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(OrderAddressActivity.this, DeliverToGPSActivity.class);

                        startActivity(intent);

                    }

                } else {
                    Toast.makeText(OrderAddressActivity.this, MainActivity.poplang[14], Toast.LENGTH_SHORT).show();
                }
            }
        });

        ImageView backIV = (ImageView) findViewById(R.id.back);
        backIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Checks run in order: a method must be chosen (message 14), a scheduled order must have a
        // time (message 16), then the branch or address that the method needs.
        confirmOrderIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (method != "") {


                // The label still holding its placeholder text, in English or Arabic, means no
                // time was accepted; a rejected time resets the label to
                // R.string.order_details_time_date.
                if (scheduled == 1 && (timeDateIV.getText().toString().equals("TIME & DATE") || timeDateIV.getText().toString().equals("الوقت والتاريخ"))) {
                    Toast.makeText(OrderAddressActivity.this, MainActivity.poplang[16], Toast.LENGTH_SHORT).show();
                } else {
                    if (method.equals("takeaway")) {
                        // A placeholder name in either language, or none (no branches loaded),
                        // means no real branch was chosen.
                        if (branchName.isEmpty() || branchName.toLowerCase().trim().equals("select branch") || branchName.toLowerCase().trim().equals("إختر الفرع")) {

                            Toast.makeText(OrderAddressActivity.this, MainActivity.poplang[15], Toast.LENGTH_SHORT).show();
                        } else {
                            Intent intent = new Intent(OrderAddressActivity.this, OrderActivity.class);

                            startActivity(intent);
                        }
                    } else if (method.equals("gps")) {
                        // DeliverToGPSActivity has taken the position and the building details.
                        startActivity(new Intent(OrderAddressActivity.this, ChangeActivity.class));
                    } else {
                        // The label is lowercased and trimmed before comparing, so the "SAVED
                        // ADDRESSES" placeholder matches "saved addresses". An empty name (the
                        // address list not loaded yet) means no address was chosen either.
                        if (!(addressName.isEmpty() || addressName.toLowerCase().trim().equals("saved addresses") || addressName.toLowerCase().trim().equals("العنوان المحفوظ"))) {
                            // The address has no region yet, so it has to be edited first
                            if (addressRid == 0) {
                                // Message 38 is shown, then the selected address goes to
                                // EditAddressActivity under request code 111. The return skips the
                                // ChangeActivity start below, and onActivityResult recreates the
                                // screen afterwards.
                                Toast.makeText(OrderAddressActivity.this, MainActivity.poplang[38], Toast.LENGTH_SHORT).show();
                                // The chosen address is edited to give it a region.
                                if (!addressName.isEmpty()) {
                                    Intent intent = new Intent(OrderAddressActivity.this, EditAddressActivity.class);
                                    intent.putExtra("address", myAddress);

                                    startActivityForResult(intent, 111);
                                    return;
                                }
                            }
                        } else {
                            Toast.makeText(OrderAddressActivity.this, MainActivity.poplang[14], Toast.LENGTH_SHORT).show();
                        }

                            // Checks the address again, so ChangeActivity opens only for a real
                            // selection that already has a region.
                            if (!(addressName.isEmpty() || addressName.toLowerCase().trim().equals("saved addresses") || addressName.toLowerCase().trim().equals("العنوان المحفوظ") )) {

                                Intent intent = new Intent(OrderAddressActivity.this, ChangeActivity.class);

                                startActivity(intent);
                            } else {
                                Toast.makeText(OrderAddressActivity.this, MainActivity.poplang[14], Toast.LENGTH_SHORT).show();
                            }

                    }

                }
                }else {
                    // Reached while method is still empty.
                    Toast.makeText(OrderAddressActivity.this, MainActivity.poplang[14], Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Uses request code 111, as the edit path does, so coming back from either screen triggers
        // the recreate in onActivityResult.
        addNewAddressTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OrderAddressActivity.this, AddAddressActivity.class);
                startActivityForResult(intent,111);
            }
        });

        // Restores immediate timing. It hides the date-time row but leaves timeDate, time and the
        // label text as they were; it also runs through performClick at the end of onCreate.
        View.OnClickListener nowListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        immediateTick.setVisibility(View.VISIBLE);
                        immeditaview.setVisibility(View.VISIBLE);
                        scheduledLL.setVisibility(View.GONE);
                        scheduleTick.setVisibility(View.INVISIBLE);
                        scheduledview.setVisibility(View.INVISIBLE);
                        now = 1;
                        scheduled = 0;
                        nowIV.setTextColor(Color.parseColor(MainActivity.mainColor));
                        scheduledTV.setTextColor(Color.parseColor(MainActivity.blackColor));
                        deliveryIV.setTextColor(Color.parseColor(MainActivity.blackColor));
                        takeAwayIV.setTextColor(Color.parseColor(MainActivity.blackColor));
                        takeTick.setVisibility(View.INVISIBLE);
                        deliveryTick.setVisibility(View.INVISIBLE);
                    }
                };
        nowIV.setOnClickListener(nowListener);


        // Opens a date dialog and, once a date is set, a time dialog; both start from the moment
        // of the tap, held in c.
        timeDateIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                final Calendar c = Calendar.getInstance();
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);


                // Launch Date Picker Dialog
                DatePickerDialog dpd = new DatePickerDialog(OrderAddressActivity.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, final int year,
                                                  int monthOfYear, final int dayOfMonth) {

                                    // monthOfYear is zero-based, hence the +1, and nothing is
                                    // padded, so monthOfYear 2 and day 5 give year-3-5.
                                    timeDate = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                                    date = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;

                                // Get Current Time

                                mHour = c.get(Calendar.HOUR_OF_DAY);
                                // Hour and minute come from c, the time of the tap, so a dialog
                                // left open for a while still uses that earlier moment.
                                mMinute = c.get(Calendar.MINUTE);

                        new Date();

                                // Launch Time Picker Dialog


                                RangeTimePickerDialog tpd = new RangeTimePickerDialog(OrderAddressActivity.this,
                                        new TimePickerDialog.OnTimeSetListener() {

                                            @Override
                                            public void onTimeSet(TimePicker view, int hourOfDay,
                                                                  int minute) {
                                                // Only the day of month is compared with today's.
                                                // When it matches, the time must be at least one
                                                // whole clock hour ahead and minutes do not count.
                                                // At 14:50, picking 15:10 gives 15 - 14 = 1 and is
                                                // accepted, while 14:59 gives 0 and is rejected with
                                                // message 16.
                                                if(dayOfMonth == mDay) {

                                                   int hoursAhead = hourOfDay-c.get(Calendar.HOUR_OF_DAY);

                                                   if(hoursAhead >= 1) {

                                                       // Appends to the date-only string set in onDateSet;
                                                       // hour 9 and minute 5 add " 9:5:00".
                                                       timeDate = timeDate + " " + hourOfDay + ":" + minute +":00";
                                                        time = hourOfDay + ":" + minute +":00";
                                               
                                                       timeDateIV.setText(timeDate);
                                                   } else {
                                                       // On rejection, timeDate keeps the date alone and
                                                       // time keeps its earlier value; only the label is
                                                       // reset.
                                                       timeDateIV.setText(R.string.order_details_time_date);
                                                       Toast.makeText(OrderAddressActivity.this, MainActivity.poplang[16], Toast.LENGTH_SHORT).show();
                                                   }
                                                } else {

                                                    // Any other day accepts every time.
                                                    timeDate = timeDate + " " + hourOfDay + ":" + minute +":00";
                                                    time = hourOfDay + ":" + minute +":00";
                                                
                                                    timeDateIV.setText(timeDate);
                                                }
                                            }
                                        }, mHour, mMinute, false);

                                tpd.setTitle("Select Time");



                                    // A lower bound is passed to the time dialog only when the
                                    // chosen day is today, using the tap's hour and minute.
                                    if(dayOfMonth == mDay) {

                                    tpd.setMin(mHour, mMinute);
                                    }

                                tpd.show();

                            }
                        }, mYear, mMonth, mDay);

                // Days before today cannot be picked; the one-second margin keeps the minimum just
                // behind the moment the dialog is built.
                dpd.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);

                dpd.show();
            }
        });

        // The dialog is shown before the two loads are enqueued. enqueue returns at once and the
        // callbacks arrive later on the main thread, so the dismiss at the end of onCreate runs
        // before either response.
        final ProgressDialog ringProgressDialog; ringProgressDialog = ProgressDialog.show(OrderAddressActivity.this, "BtoB", "", true);
        ringProgressDialog.setContentView(R.layout.progress_bar);

        // Retrofit on Android delivers this callback on the main thread, so it can set the spinner
        // adapter directly.
        service.getLocations(MainActivity.userId, MainActivity.rid).enqueue(new Callback<Addresses>() {
            @Override
            public void onResponse(Call<Addresses> call, Response<Addresses> response) {

                Addresses addresses = response.body();

                // A null body makes getAddresses throw. The exception is caught and
                // locationsArrayList keeps its previous contents, which on a first load is the
                // empty list from construction.
                try {

                    locationsArrayList = addresses.getAddresses();
                } catch (NullPointerException e) {
                    System.out.print(e.getMessage().toString());
                }

                addressNames = new ArrayList<String>();


                // The placeholder at index 0 shifts every real address by one and keeps
                // addressNames aligned with locationsArrayList. Its id is 0, and its label is what
                // the confirm check treats as no choice.
                if (MainActivity.mylang.equals("ar")) {
                    Address placeholder = new Address();
                    placeholder.setId(0);

                    placeholder.setName("العنوان المحفوظ");

                    locationsArrayList.add(0, placeholder);
                } else {
                    Address placeholder = new Address();
                    placeholder.setId(0);
                    placeholder.setName("SAVED ADDRESSES");
                    locationsArrayList.add(0, placeholder);
                }


                // Built in list order, so spinner position i is locationsArrayList entry i.
                for (Address address : locationsArrayList) {


                    addressNames.add(address.getName());
                }

                Log.e("myApp", "Loaded addresses");
                // Creating adapter for spinner
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(OrderAddressActivity.this, R.layout.spinner_item_bran, addressNames);

                // Drop down layout style - list view with radio button
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);


                // attaching data adapter to spinner
                addressTV.setAdapter(dataAdapter);


            }

            @Override
            public void onFailure(Call<Addresses> call, Throwable t) {
                // Failures only log; the spinner keeps whatever adapter it had, which on a first
                // load is none.
                Log.e("Failed", String.valueOf(t.getMessage()));
            }
        });

        // Toggles delivery. A first tap selects it and copies the spinner's current address; a
        // second tap clears method and addressId.
        deliveryIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!method.equals("delivery")) {
                    deliverLL.setVisibility(View.VISIBLE);
                    takeAwayLL.setVisibility(View.INVISIBLE);
                    takeAwayLL.setVisibility(View.GONE);

                    method = "delivery";
                    // Before the address list loads nothing is copied. Afterwards position 0 is
                    // the placeholder, so an untouched spinner gives addressId 0 and the
                    // placeholder name.
                    if (locationsArrayList.size() != 0) {
                        Address add = locationsArrayList.get(addressTV.getSelectedItemPosition());
                        addressId = add.getId();
                        branchId = 0;
                        addressName = add.getName();
                    }
                    deliveryview.setVisibility(View.VISIBLE);
                    takeview.setVisibility(View.INVISIBLE);
                    deliveryTick.setVisibility(View.INVISIBLE);
                    takeTick.setVisibility(View.VISIBLE);
                    takeAwayIV.setTextColor(Color.parseColor(MainActivity.blackColor));
                    deliveryIV.setTextColor(Color.parseColor(MainActivity.mainColor));
                } else {
                    deliverLL.setVisibility(View.INVISIBLE);
                    deliverLL.setVisibility(View.GONE);

                    takeAwayLL.setVisibility(View.INVISIBLE);
                    takeAwayIV.setVisibility(View.VISIBLE);
                    method = "";
                    addressId = 0;
                    deliveryview.setVisibility(View.INVISIBLE);
                    takeview.setVisibility(View.INVISIBLE);
                    deliveryTick.setVisibility(View.INVISIBLE);
                    takeTick.setVisibility(View.INVISIBLE);
                }

            }
        });


        // Unlike the address load, a non-successful HTTP status is routed to onFailure with the
        // status code, and nothing is shown.
        service.getBranches(MainActivity.userId, MainActivity.rid).enqueue(new Callback<Branches>() {
            @Override
            public void onResponse(Call<Branches> call, Response<Branches> response) {
                if (!response.isSuccessful()) { onFailure(call, new IOException("HTTP " + response.code())); return; }

                Branches branches = response.body();

                branchesArrayList = branches.getBranches();

                names = new ArrayList<String>();
                // With no branches no placeholder is added and names stays empty, so the spinner
                // has no items and reports position -1, which the takeaway handler treats as no
                // branch.
                if (branchesArrayList.size() != 0) {

                // Both placeholders have id 0; only the name field of the current language carries
                // the prompt, and that is the text the confirm check rejects.
                if (MainActivity.mylang.equals("ar")) {
                    Branch placeholder = new Branch();
                    placeholder.setId(0);
                    placeholder.setNameAr("إختر الفرع");
                    placeholder.setName("");
                    placeholder.setCity("");
                    branchesArrayList.add(0, placeholder);
                    for (Branch branch : branchesArrayList) {

                        names.add(branch.getNameAr());
                    }
                } else {
                    Branch placeholder = new Branch();
                    placeholder.setId(0);
                    placeholder.setCity("");
                    placeholder.setName("Select Branch");
                    placeholder.setNameAr("");
                    branchesArrayList.add(0, placeholder);
                    for (Branch branch : branchesArrayList) {

                        names.add(branch.getName());
                    }
                }

            }

                // Creating adapter for spinner
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(OrderAddressActivity.this, R.layout.spinner_item_bran, names);

                // Drop down layout style - list view with radio button
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);


                // attaching data adapter to spinner
                branchesTV.setAdapter(dataAdapter);


            }

            @Override
            public void onFailure(Call<Branches> call, Throwable t) {
                Log.e("Failed", String.valueOf(t.getMessage()));
            }
        });

        // Toggles takeaway, mirroring the delivery toggle. Selecting copies the spinner's current
        // branch; deselecting clears method and branchId.
        takeAwayIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!method.equals("takeaway")) {
                takeAwayLL.setVisibility(View.VISIBLE);
                deliverLL.setVisibility(View.INVISIBLE);
                deliverLL.setVisibility(View.GONE);

                method = "takeaway";
                    // The spinner position indexes branchesArrayList because names was filled from
                    // that list in the same order, starting with the placeholder. Before the
                    // branches load, or when there are none, there is no position and no branch.
                    if (branchesTV.getSelectedItemPosition() < 0) {
                        branchId = 0;
                        branchName = "";
                    } else {
                        Branch branch = branchesArrayList.get(branchesTV.getSelectedItemPosition());
                        branchId = branch.getId();

                        addressId = 0;
                        if (MainActivity.mylang.equals("ar")) {
                            branchName = branch.getNameAr();

                        } else {
                            branchName = branch.getName();

                        }
                    }

                deliveryview.setVisibility(View.INVISIBLE);
                takeview.setVisibility(View.VISIBLE);
                deliveryTick.setVisibility(View.VISIBLE);
                takeTick.setVisibility(View.INVISIBLE);
                takeAwayIV.setTextColor(Color.parseColor(MainActivity.mainColor));

                deliveryIV.setTextColor(Color.parseColor(MainActivity.blackColor));
                } else {

                    takeAwayLL.setVisibility(View.INVISIBLE);

                    deliverLL.setVisibility(View.INVISIBLE);
                    deliverLL.setVisibility(View.GONE);
                    deliveryIV.setVisibility(View.VISIBLE);
                    takeAwayLL.setVisibility(View.GONE);
                    deliveryview.setVisibility(View.INVISIBLE);
                    takeview.setVisibility(View.INVISIBLE);
                    method = "";

                    branchId = 0;
                    deliveryTick.setVisibility(View.INVISIBLE);
                    takeTick.setVisibility(View.INVISIBLE);
                    takeAwayIV.setTextColor(Color.parseColor(MainActivity.blackColor));
                    deliveryIV.setTextColor(Color.parseColor(MainActivity.blackColor));

                }

            }
        });
        // Fires nowListener, so every instance, a recreated one included, starts as immediate with
        // now 1 and scheduled 0.
        nowIV.performClick();

        ringProgressDialog.dismiss();

        // Clears a method left by an earlier instance. The toggle views start from the layout, so
        // a stale method would make the first tap on that option deselect it instead of selecting
        // it.
        method = "";
    }

    /**
     * Whole hours from date2 to date1, truncated toward zero: 5,400,000 ms apart gives 1, and a
     * date1 earlier than date2 gives a negative count.
     */
    private static int hoursDifference(Date date1, Date date2) {

        final int MILLI_TO_HOUR = 1000 * 60 * 60;

        return (int) (date1.getTime() - date2.getTime()) / MILLI_TO_HOUR;
    }

    // Reload the screen after an address was added or edited
    @Override
    protected void onActivityResult (int requestCode,
                                     int resultCode,
                                     Intent data) {
        // Request code 111 comes from both the add and edit address screens, and the result code
        // is not checked, so a cancelled return also recreates. The new instance reloads both
        // lists in onCreate. Static fields such as branchId, addressId and timeDate keep their
        // values unless onCreate resets them.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 111) {
            recreate();

        }
    }
}
