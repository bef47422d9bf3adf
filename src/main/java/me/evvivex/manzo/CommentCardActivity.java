/*
 * Collects a customer comment card and posts it to the server with Retrofit. The card holds typed
 * contact fields, a visit date, a time and a date of birth chosen in picker dialogs, and pairs of
 * images that act as two-way toggles. Each toggle pair swaps the on and off drawables and stores a
 * fixed string in a field, and the pickers store formatted strings in fields the same way. On
 * submit, the handler reads the text fields, checks the required ones and the email, then sends
 * them with those stored values in one sendComment call. A successful reply restarts the screen to
 * clear the form, and a failure shows a toast.
 */
package me.evvivex.manzo;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.IOException;
import java.util.Calendar;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class CommentCardActivity extends Activity {
    /**
     * Assigned a fresh Retrofit proxy on each submit that passes validation and used only inside
     * the submit handler.
     */
    ZWZService service;
    private Tracker mTracker;

    /**
     * This and the following string fields hold the current choice of each toggle pair and the
     * picked date and time texts; submit reads them when it builds the request, so these defaults
     * are what is sent if the user never taps a toggle or picker.
     */
    String gender = "male";

    String status = "married";

    String webOrMobile = "web";

    String food = "yes";

    String temperature = "good";

    String taste = "good";

    String presentation = "good";

    String driver = "good";

    /**
     * Stays empty until a picker sets it, and an empty string is sent as it stands if the user
     * never opens that picker.
     */
    String time = "";

    String date = "";

    String dateOfBirth = "";

    /**
     * Seed values for the picker dialogs: both date handlers overwrite year, month and day with
     * today before opening, while mHour and mMinute are never reassigned, so the time picker
     * always opens at 0:00.
     */
    Integer mYear = 0 , mMonth = 0, mDay = 0 , mHour = 0, mMinute = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_card);
        AnalyticsApplication application = (AnalyticsApplication) getApplication();

        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("COmmentCardAcvitity");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // Shared by every toggle pair: the selected image shows resOn and its partner shows
        // resOff.
        Drawable resOn = ResourcesCompat.getDrawable(getResources(), R.drawable.commet_radio_on, null);
        Drawable resOff = ResourcesCompat.getDrawable(getResources(), R.drawable.comment_radio_off, null);

        TextView commentDate = (TextView) findViewById(R.id.comment_date);
        TextView commentTime = (TextView) findViewById(R.id.comment_time);
        TextView commentDateOfBirth = (TextView) findViewById(R.id.comment_dob);

        IconTextView backButton = (IconTextView) findViewById(R.id.back);
        // Theme colors come from MainActivity's static strings, and Color.parseColor throws
        // IllegalArgumentException for a string it cannot parse.
        backButton.setTextColor(Color.parseColor(MainActivity.iconsColor));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        final EditText fullNameTV = (EditText) findViewById(R.id.full_name);
        final EditText orderNumberTV = (EditText) findViewById(R.id.order_number);
        final EditText mobileTV = (EditText) findViewById(R.id.mobile);
        final EditText nationalityTV = (EditText) findViewById(R.id.nationality);
        final EditText emailTV = (EditText) findViewById(R.id.comment_email);
        final EditText fullCommentTV = (EditText) findViewById(R.id.comment_comment);
        final IconTextView submitButton = (IconTextView) findViewById(R.id.submit_comment);
        RelativeLayout headerRapper = (RelativeLayout) findViewById(R.id.header);
        TextView header_title = (TextView) findViewById(R.id.lblheadertitle);

        headerRapper.setBackgroundColor(Color.parseColor(MainActivity.mainColor));
        header_title.setTextColor(Color.parseColor(MainActivity.headerTitleColor));
        submitButton.setTextColor(Color.parseColor(MainActivity.iconsColor));
        
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String fullName = fullNameTV.getText().toString(),
                    orderNumber = orderNumberTV.getText().toString(),
                    mobile = mobileTV.getText().toString(),
                    nationality = nationalityTV.getText().toString(),
                        email = emailTV.getText().toString(),
                        comment = fullCommentTV.getText().toString();

                // Name, mobile and email are required; order number, nationality and comment may
                // be sent empty.
                if (fullName.isEmpty() || mobile.isEmpty() || email.isEmpty()) {
                    // Each toast text is taken by index from MainActivity.poplang; index 20 is
                    // used for missing required fields.
                    Toast.makeText(getApplicationContext(),MainActivity.poplang[20], Toast.LENGTH_LONG).show();
                }else {
                    // Non-empty email must still pass isValidEmail below, with index 0 of poplang
                    // as the message.
                    if ( ! isValidEmail(email)) {
                        Toast.makeText(getApplicationContext(),MainActivity.poplang[0], Toast.LENGTH_LONG).show();
                    } else {
                        // The client is rebuilt on every accepted submit with Gson as converter;
                        // Retrofit rejects a base URL that does not end in a slash, so
                        // MainActivity.serverUrl must end with one.
                        Retrofit retrofit = new Retrofit.Builder().baseUrl(MainActivity.serverUrl)
                                .addConverterFactory(GsonConverterFactory.create()).build();
                        service = retrofit.create(ZWZService.class);
                        // Arguments are positional and must follow the parameter order of
                        // ZWZService.sendComment; orderNumber is passed both second and sixth, and
                        // the user id is turned into a string first.
                        service.sendComment(String.valueOf(MainActivity.userId),
                                orderNumber,
                                date,
                                time,
                                fullName,orderNumber,dateOfBirth
                                ,mobile,nationality,email,webOrMobile,gender
                                ,status,food,temperature,taste,presentation,driver,comment).enqueue(new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                try {
                                    // A non-2xx reply maps to the text "error", and a 2xx body
                                    // that reads exactly "error" lands in the same failure branch.
                                    String responseString = response.isSuccessful() ? response.body().string() : "error";
                                    if (! responseString.equals("error") ) {
                                        // Finishing and then starting the same intent relaunches
                                        // this screen, so every field, picker text and toggle
                                        // returns to its default after a successful send.
                                        finish();
                                        startActivity(getIntent());
                                        Toast.makeText(getApplicationContext(), MainActivity.poplang[29], Toast.LENGTH_LONG).show();
                                    } else {
                                        // Index 26 of poplang serves both a rejected reply and a
                                        // transport failure.
                                        Toast.makeText(getApplicationContext(),MainActivity.poplang[26], Toast.LENGTH_LONG).show();
                                    }
                                } catch (IOException e) {
                                    // If reading the body throws, only the stack trace is printed
                                    // and the user sees no toast.
                                    e.printStackTrace();
                                }
                            }
                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                // Runs for network or conversion errors, which never reach
                                // onResponse.
                                Toast.makeText(getApplicationContext(), MainActivity.poplang[26], Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
            }
        });

        commentTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TimePickerDialog mTimePicker = new TimePickerDialog(CommentCardActivity.this, R.style.DialogTheme, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        // Values are not zero-padded: hour 9 and minute 5 give "9:5:00";
                        // selectedHour is 0 to 23 even though the dialog shows a 12-hour clock,
                        // set by the last argument false.
                        time = selectedHour + ":" + selectedMinute + ":00";
                        commentTime.setText(time);
                    }
                }, mHour, mMinute, false);
                mTimePicker.show();
            }
        });

        commentDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar c = Calendar.getInstance();
                // Reseeds the shared year, month and day with today so the dialog opens on the
                // current date.
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);


                // Launch Date Picker Dialog
                DatePickerDialog dpd = new DatePickerDialog(CommentCardActivity.this, R.style.DialogTheme,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {

                                // DatePicker months are zero-based, hence the +1; monthOfYear 2
                                // and dayOfMonth 7 give "Y-3-7" for year Y, unpadded.
                                date = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                                commentDate.setText(date);

                            }
                        }, mYear, mMonth, mDay);
                dpd.show();
            }
        });

        commentDateOfBirth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same mYear, mMonth and mDay fields as the visit-date picker, so the
                // birth-date dialog also opens on today.
                final Calendar c = Calendar.getInstance();
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);


                DatePickerDialog dpd = new DatePickerDialog(CommentCardActivity.this, R.style.DialogTheme,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {

                                // Same unpadded year-month-day format as the visit date.
                                dateOfBirth = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                                commentDateOfBirth.setText(dateOfBirth);

                            }
                        }, mYear, mMonth, mDay);
                dpd.show();
            }
        });

        final ImageView maleRadio = (ImageView) findViewById(R.id.male_radio);
        final ImageView femaleRadio = (ImageView) findViewById(R.id.female_radio);
        final ImageView marriedRadio = (ImageView) findViewById(R.id.married_radio);
        final ImageView singleRadio = (ImageView) findViewById(R.id.single_radio);
        final ImageView webOrderingRadio = (ImageView) findViewById(R.id.webordering_radio);
        final ImageView mobileOrderingRadio = (ImageView) findViewById(R.id.mobileordering_radio);
        final ImageView foodYesRadio = (ImageView) findViewById(R.id.food_yes_radio);
        final ImageView foodNoRadio = (ImageView) findViewById(R.id.food_no_radio);
        final ImageView temperatureGoodRadio = (ImageView) findViewById(R.id.temperature_good_radio);
        final ImageView temperaturePoorRadio = (ImageView) findViewById(R.id.temperature_poor_radio);
        final ImageView tasteGoodRadio = (ImageView) findViewById(R.id.taste_good_radio);
        final ImageView tasteBadRadio = (ImageView) findViewById(R.id.taste_bad_radio);
        final ImageView presentationGoodRadio = (ImageView) findViewById(R.id.presentation_good_radio);
        final ImageView presentationBadRadio = (ImageView) findViewById(R.id.presentation_bad_radio);
        final ImageView driverGoodRadio = (ImageView) findViewById(R.id.driver_good_radio);
        final ImageView driverBadRadio = (ImageView) findViewById(R.id.driver_poor_radio);

        // Every toggle handler follows one pattern: if the field does not already hold this
        // button's value, it lights this image, dims its partner and stores the value; tapping the
        // selected button again changes nothing.
        driverBadRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (driver != "poor") {
                    driverBadRadio.setImageDrawable(resOn);
                    driverGoodRadio.setImageDrawable(resOff);
                    driver = "poor";
                }
            }
        });

        driverGoodRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (driver != "good") {
                    driverBadRadio.setImageDrawable(resOff);
                    driverGoodRadio.setImageDrawable(resOn);
                    driver = "good";
                }
            }
        });

        presentationBadRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presentation != "poor") {
                    presentationBadRadio.setImageDrawable(resOn);
                    presentationGoodRadio.setImageDrawable(resOff);
                    presentation = "poor";
                }
            }
        });

        presentationGoodRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presentation != "good") {
                    presentationBadRadio.setImageDrawable(resOff);
                    presentationGoodRadio.setImageDrawable(resOn);
                    presentation = "good";
                }
            }
        });

        tasteBadRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (taste != "poor") {
                    tasteBadRadio.setImageDrawable(resOn);
                    tasteGoodRadio.setImageDrawable(resOff);
                    taste = "poor";
                }
            }
        });

        tasteGoodRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (taste != "good") {
                    tasteBadRadio.setImageDrawable(resOff);
                    tasteGoodRadio.setImageDrawable(resOn);
                    taste = "good";
                }
            }
        });

        temperaturePoorRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is stored as "good" or "poor" and sent as the temperature argument.
                if (temperature != "poor") {
                    temperaturePoorRadio.setImageDrawable(resOn);
                    temperatureGoodRadio.setImageDrawable(resOff);
                    temperature = "poor";
                }
            }
        });

        temperatureGoodRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (temperature != "good") {
                    temperaturePoorRadio.setImageDrawable(resOff);
                    temperatureGoodRadio.setImageDrawable(resOn);
                    temperature = "good";
                }
            }
        });

        foodNoRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The food pair stores "yes" or "no" rather than "good" or "poor".
                if (food != "no") {
                    foodNoRadio.setImageDrawable(resOn);
                    foodYesRadio.setImageDrawable(resOff);
                    food = "no";
                }
            }
        });

        foodYesRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (food != "yes") {
                    foodNoRadio.setImageDrawable(resOff);
                    foodYesRadio.setImageDrawable(resOn);
                    food = "yes";
                }
            }
        });

        mobileOrderingRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The value is stored as "web" or "mobile" and sent as the webOrMobile argument.
                if (webOrMobile != "mobile") {
                    webOrderingRadio.setImageDrawable(resOff);
                    mobileOrderingRadio.setImageDrawable(resOn);
                    webOrMobile = "mobile";
                }
            }
        });


        webOrderingRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webOrMobile != "web") {
                    webOrderingRadio.setImageDrawable(resOn);
                    mobileOrderingRadio.setImageDrawable(resOff);
                    webOrMobile = "web";
                }
            }
        });

        singleRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The value is stored as "single" or "married" and sent as the status argument.
                if (status != "single") {
                    singleRadio.setImageDrawable(resOn);
                    marriedRadio.setImageDrawable(resOff);
                    status = "single";
                }
            }
        });

        marriedRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (status != "married") {
                    singleRadio.setImageDrawable(resOff);
                    marriedRadio.setImageDrawable(resOn);
                    status = "married";
                }
            }
        });

        maleRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The value is stored as "male" or "female" and sent as the gender argument.
                if (gender != "male") {
                    maleRadio.setImageDrawable(resOn);
                    femaleRadio.setImageDrawable(resOff);
                    gender = "male";
                }
            }
        });

        femaleRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (gender != "female") {
                    maleRadio.setImageDrawable(resOff);
                    femaleRadio.setImageDrawable(resOn);
                    gender = "female";
                }
            }
        });
    }

    public final static boolean isValidEmail(CharSequence target) {
        if (TextUtils.isEmpty(target)) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }
}
