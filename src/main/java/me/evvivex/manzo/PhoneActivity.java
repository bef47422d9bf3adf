/*
 * Collects a phone number to finish registering the User passed in the launching intent under
 * "user". The header shows the cart's total item quantity and is colored from MainActivity's theme
 * strings. On submit, empty input shows a message. Otherwise the user's id, the phone, name,
 * email, MainActivity.pushToken and "1" are sent to fbRegister. A reply of the form "userId,token"
 * is written into MainActivity's static userId and myToken, the login button is refreshed and the
 * activity closes. Error replies and network failures show the same localized message and keep the
 * screen open.
 */
package me.evvivex.manzo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;

import me.evvivex.manzo.models.Product;
import me.evvivex.manzo.models.User;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class PhoneActivity extends Activity {
    ZWZService service;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone);
        TextView cartSize = (TextView) findViewById(R.id.cart_size);
        // The layout may have no cart_size view, so the badge is only filled when it exists.
        if (cartSize != null) {
            if (MainActivity.cart.getCart().size() == 0) {
                // An empty cart shows a blank space rather than "0".
                cartSize.setText(" ");
            } else {
                // The badge counts units, not products: two products with quantities 2 and 3 show
                // "5".
                Integer number = 0;
                for (Product product : MainActivity.cart.getCart()) {
                    number += product.getQuantity();
                }
                cartSize.setText(number.toString());
            }
        }

        TextView headerTitle = (TextView) findViewById(R.id.lblheadertitle);
        headerTitle.setTextColor(Color.parseColor(MainActivity.headerTitleColor));

        RelativeLayout layout = (RelativeLayout) findViewById(R.id.header);
        layout.setBackgroundColor(Color.parseColor(MainActivity.mainColor));

        IconTextView back = (IconTextView) findViewById(R.id.back);
        back.setTextColor(Color.parseColor(MainActivity.iconsColor));
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        Intent i = getIntent();
        // The user comes from the intent as a Serializable extra; it is only dereferenced when the
        // phone is submitted.
        final User user = (User) i.getSerializableExtra("user");
        final EditText phoneET = (EditText) findViewById(R.id.phone_edit_text);
        TextView submitPhone = (TextView) findViewById(R.id.submit_phone);
        submitPhone.setBackgroundColor(Color.parseColor(MainActivity.buttonsBgColor));
        submitPhone.setTextColor(Color.parseColor(MainActivity.buttonsTextColor));
        submitPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is not trimmed, so input made only of spaces counts as non-empty and is
                // sent.
                if (phoneET.getText().toString().isEmpty()) {
                    Toast.makeText(getApplicationContext(), MainActivity.poplang[6], Toast.LENGTH_LONG).show();
                } else {
                    // A new Retrofit instance and service are built on every submit click.
                    Retrofit retrofit = new Retrofit.Builder()
                            .baseUrl(MainActivity.serverUrl)
                            .addConverterFactory(GsonConverterFactory.create())
                            .build();
                    service = retrofit.create(ZWZService.class);
                    service.fbRegister(user.getUserId(),phoneET.getText().toString(),user.getFullName(),user.getEmail(),MainActivity.pushToken,"1").enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            try {
                                // A non-2xx reply becomes the literal "error", so it takes the
                                // same path as a server body of "error".
                                String responseStr = response.isSuccessful() ? response.body().string() : "error";
                                if (!responseStr.trim().equals("error")) {
                                    try {
                                        // response is "userId,token"
                                        String[] result = responseStr.split(",");
                                        // For a body such as "42,abc", userId becomes 42 and
                                        // myToken becomes "abc"; a non-numeric first part is
                                        // caught below and shows the error message.
                                        MainActivity.userId = Integer.parseInt(result[0]);
                                        MainActivity.myToken = result[1];
                                        // The static login button is refreshed from the new userId
                                        // and token before the activity closes.
                                        MainActivity.updateLoginButton();
                                        finish();
                                    } catch (NumberFormatException ex) {
                                        Toast.makeText(getApplicationContext(), MainActivity.poplang[44], Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    Toast.makeText(getApplicationContext(), MainActivity.poplang[44], Toast.LENGTH_LONG).show();
                                    Log.e("Navigate", responseStr);
                                }


                            } catch (IOException e) {
                                // A failure to read the body is only printed; no message is shown
                                // and the activity stays open.
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            // Network or conversion failures, and nothing else, arrive here; they
                            // show the same message as an "error" reply.
                            Log.e("LOGIN", t.toString());
                            Toast.makeText(getApplicationContext(), MainActivity.poplang[44], Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        });

    }
}
