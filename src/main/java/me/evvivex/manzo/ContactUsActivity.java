/*
 * Shows a contact form, checks its fields and posts them to the server, then reports the outcome
 * in a toast. onCreate records an analytics screen view and fills the cart badge. It also colours
 * the views from MainActivity's theme strings, builds the Retrofit service and loads the subject
 * spinner in English or Arabic. The send button validates the input, shows the shared dialog and
 * enqueues service.contactUs with this activity as the callback. onResponse and onFailure then
 * hide the dialog: a reply of exactly "success" relaunches the screen empty, and any other outcome
 * shows a failure toast.
 */
package me.evvivex.manzo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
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

import me.evvivex.manzo.models.City;
import me.evvivex.manzo.models.Product;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ContactUsActivity extends Activity implements Callback<ResponseBody>{

    EditText nameEditText,emailEditText,phoneEditText,messageEditText,aptEditText;
    Spinner citySpinner;
    ArrayList<City> citiesArrayList;
    /**
     * Static, so one dialog is shared by every instance: each onCreate replaces it, and the send
     * path and both callbacks use whichever one was stored last.
     */
    static ProgressDialog dialog;
    private Tracker mTracker;

    ZWZService service;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);

        // Obtain the shared Tracker instance.
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();
        // The screen name is set on the tracker first so that the screen-view hit sent next
        // carries it.
        mTracker.setScreenName("ContactUsAcvitity");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        new ProgressDialog(this);
        // Creates the shared dialog with the progress_bar layout and hides it at once. The send
        // button shows it again and the response callbacks hide it.
        dialog = ProgressDialog.show(this, MainActivity.appName, "", true);
        dialog.setContentView(R.layout.progress_bar);
        dialog.dismiss();


        // The cart badge is blank when the cart is empty, else it shows the sum of quantities
        // rather than the number of products. For example, two products with quantities 2 and 3
        // show "5". The null check lets a layout without the badge skip this.
        TextView sizeTV = (TextView) findViewById(R.id.cart_size);
        if(sizeTV != null) {
            if (MainActivity.cart.getCart().size() == 0) {
                sizeTV.setText(" ");
            } else {
                Integer count = 0;
                for (Product product : MainActivity.cart.getCart()) {
                    Integer quantity = product.getQuantity();
                    count += quantity;
                }
                sizeTV.setText(count.toString());
            }
        }




        nameEditText = (EditText)findViewById(R.id.name);
        emailEditText = (EditText)findViewById(R.id.email);
        phoneEditText = (EditText)findViewById(R.id.phone);
        citySpinner = (Spinner)findViewById(R.id.city);
        messageEditText = (EditText)findViewById(R.id.message);


        //Defining theme colors
        RelativeLayout layout = (RelativeLayout)findViewById(R.id.header);
        // Color.parseColor throws IllegalArgumentException if any of MainActivity's theme strings
        // is not a colour such as "#RRGGBB", which would stop onCreate here.
        layout.setBackgroundColor(Color.parseColor(MainActivity.mainColor));

        TextView header_title = (TextView)findViewById(R.id.lblheadertitle);
        header_title.setTextColor(Color.parseColor(MainActivity.headerTitleColor));

        nameEditText.setTextColor(Color.parseColor(MainActivity.blackColor));
        emailEditText.setTextColor(Color.parseColor(MainActivity.blackColor));
        phoneEditText.setTextColor(Color.parseColor(MainActivity.blackColor));
        messageEditText.setTextColor(Color.parseColor(MainActivity.blackColor));





        Retrofit restAdapter = new Retrofit.Builder()
                .baseUrl(MainActivity.serverUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        service = restAdapter.create(ZWZService.class);


        ArrayList<String> spinnerList = new ArrayList<>();
        // Entry 0 of either list is a placeholder that the send check treats as a missing field,
        // so the user must pick one of the other three.
        if(MainActivity.mylang.equals("ar")){
            spinnerList.add("الموضوع");
            spinnerList.add("تعليق");
            spinnerList.add("سؤال");
            spinnerList.add("شكوى");

        }
        else {
            spinnerList.add("SUBJECT");
            spinnerList.add("COMMENT");
            spinnerList.add("INQUIRY");
            spinnerList.add("COMPLAINT");
        }


        // contact_spinner_item styles the closed spinner, and the platform dropdown layout styles
        // the open list.
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this,R.layout.contact_spinner_item, spinnerList);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        citySpinner.setAdapter(spinnerArrayAdapter);



        IconTextView back = (IconTextView) findViewById(R.id.back);
        back.setTextColor(Color.parseColor(MainActivity.iconsColor));
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        TextView save = (TextView) findViewById(R.id.send);
        save.setBackgroundColor(Color.parseColor(MainActivity.buttonsBgColor));
        save.setTextColor(Color.parseColor(MainActivity.buttonsTextColor));
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = nameEditText.getText().toString();
                // Only the email is trimmed. A name or message made only of spaces passes the
                // empty check below, while an email made only of spaces becomes empty and fails
                // it.
                String email = emailEditText.getText().toString().trim();
                String phone = phoneEditText.getText().toString();

                // Runs before the empty-field check, so a phone shorter than six characters, empty
                // included, gets the same poplang[20] toast. For example, "12345" (5 chars) stops
                // here and "123456" goes on.
                if(phone.length()<6){
                    Toast.makeText(getApplicationContext(), MainActivity.poplang[20], Toast.LENGTH_LONG).show();
                    return;
                }

                String city = citySpinner.getSelectedItem().toString();
                String message = messageEditText.getText().toString();


                // The spinner holds the subject. equalsIgnoreCase matches the English placeholder
                // "SUBJECT" and equals matches the Arabic one exactly, so a placeholder choice
                // counts as a missing field.
                if (name.isEmpty()||email.isEmpty()||phone.isEmpty()||city.equalsIgnoreCase("Subject")||city.equals("الموضوع")||message.isEmpty() ) {
                    Toast.makeText(getApplicationContext(), MainActivity.poplang[20], Toast.LENGTH_LONG).show();
                } else {
                    if (isValidEmail(email)) {
                        dialog.show();
                        // The spinner text goes as the last argument, after name, phone, email and
                        // message, and the positions must match the contactUs parameters.
                        Call<ResponseBody> userCall = service.contactUs(name, phone, email, message, city);
                        // Asynchronous. Retrofit on Android calls onResponse or onFailure back on
                        // the main thread, so those callbacks may touch the dialog and the views.
                        userCall.enqueue(ContactUsActivity.this);
                    } else {
                        Toast.makeText(getApplicationContext(), MainActivity.poplang[0], Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

    }



    public static final boolean isValidEmail(CharSequence target) {
        if (TextUtils.isEmpty(target)) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

        try {
            dialog.dismiss();
            // A non-2xx status becomes "error" and so falls to the failure branch. A 2xx body is
            // read whole into a string, which can throw the IOException caught below.
            String responseBody = response.isSuccessful() ? response.body().string() : "error";
            // Only the exact text "success" counts; any surrounding whitespace or a different case
            // goes to the failure toast.
            if(responseBody.equals("success")){
                // finish followed by startActivity(getIntent()) replaces this screen with a fresh
                // copy, which clears the form. The toast uses the application context, so it still
                // shows after this activity is gone.
                finish();
                startActivity(getIntent());
                Toast.makeText(getApplicationContext(), MainActivity.poplang[25], Toast.LENGTH_LONG).show();

            }
            else {
                Toast.makeText(getApplicationContext(), MainActivity.poplang[26], Toast.LENGTH_LONG).show();
                Log.e("APP","Contact US problem");
            }
        } catch (IOException e) {
            // The body could not be read: the dialog is hidden, but no toast is shown.
            dialog.dismiss();
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        // Runs when no HTTP response arrived, e.g. with no network, and shows the same poplang[26]
        // toast as a non-success reply.
        dialog.dismiss();
        Log.e("APP","Contact US Connection problem");
        Toast.makeText(getApplicationContext(), MainActivity.poplang[26], Toast.LENGTH_LONG).show();

    }
}
