/*
 * Lets the user set a new password with a reset code. The submit button first checks that the two
 * password fields match and are not empty and that a code was typed. With a network connection, it
 * then sends the code and password through the newPass call. The server's plain-text reply decides
 * the outcome: "success" shows a message and closes the screen, while "error" shows another
 * message. A static progress dialog covers the request and is closed on every reply or failure,
 * and the header shows the cart's total item count.
 */
package me.evvivex.manzo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;

import me.evvivex.manzo.models.Product;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class NewPass extends Activity {


    /**
     * Static, so it is shared by every instance of this screen; each onCreate replaces it with a
     * dialog tied to the new activity.
     */
    static ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_pass2);

        ProgressDialog progress = new ProgressDialog(this);
        // ProgressDialog.show creates the dialog so its custom layout can be set, and it is hidden
        // at once so the submit handler can just call show and dismiss on the same object.
        dialog = ProgressDialog.show(NewPass.this, MainActivity.appName, "", true);
        dialog.setContentView(R.layout.progress_bar);
        dialog.dismiss();

        final EditText codeET = (EditText) findViewById(R.id.code_edit_text);
        final EditText passwordET = (EditText) findViewById(R.id.password_edit_text);
        final EditText confirmET = (EditText) findViewById(R.id.confirm_edit_text);

        TextView submitbtn = (TextView) findViewById(R.id.submit);
        submitbtn.setBackgroundColor(Color.parseColor(MainActivity.buttonsBgColor));
        submitbtn.setTextColor(Color.parseColor(MainActivity.buttonsTextColor));

        TextView cartSize = (TextView) findViewById(R.id.cart_size);
        IconTextView back = (IconTextView) findViewById(R.id.back);
        back.setTextColor(Color.parseColor(MainActivity.iconsColor));
        RelativeLayout headerfrag = (RelativeLayout) findViewById(R.id.header);
        // Changing header background color
        headerfrag.setBackgroundColor(Color.parseColor(MainActivity.mainColor));
        TextView lblheadertitle = (TextView) findViewById(R.id.lblheadertitle);
        // Changing header title color
        lblheadertitle.setTextColor(Color.parseColor(MainActivity.headerTitleColor));


        codeET.setTextColor(Color.parseColor(MainActivity.blackColor));
        passwordET.setTextColor(Color.parseColor(MainActivity.blackColor));
        confirmET.setTextColor(Color.parseColor(MainActivity.blackColor));

        back.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                onBackPressed();
            }
        });

        // The badge shows the sum of quantities, not the number of products: quantities 2 and 3
        // show "5", and an empty cart shows a single space instead of 0.
        if (cartSize != null) {
            if (MainActivity.cart.getCart().size() == 0) {
                cartSize.setText(" ");
            } else {
                Integer count = 0;
                for (Product product : MainActivity.cart.getCart()) {
                    Integer quantity = product.getQuantity();
                    count += quantity;
                }
                cartSize.setText(count.toString());
            }
        }

        submitbtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A mismatch or an empty password fails here, before the code or the network is
                // checked; both fields are compared exactly as typed, without trimming.
                if (!passwordET.getText().toString().equals(confirmET.getText().toString()) || passwordET.getText().toString().length() <= 0) {
                    Toast.makeText(getApplicationContext(), MainActivity.poplang[7], Toast.LENGTH_LONG).show();
                } else {

                    String code = codeET.getText().toString();

                    // A new Retrofit instance and service are built on every submit that gets past
                    // the password check.
                    Retrofit retrofit = new Retrofit.Builder()
                            .baseUrl(MainActivity.serverUrl)
                            .addConverterFactory(GsonConverterFactory.create())
                            .build();

                    String password = passwordET.getText().toString();

                    // An empty code shows the same poplang[7] message as a failed password check.
                    if (code.length() > 0) {

                        if (!isNetworkAvailable()) {
                            Toast.makeText(getApplicationContext(), MainActivity.poplang[26], Toast.LENGTH_LONG).show();

                        } else {
                            ZWZService service = retrofit.create(ZWZService.class);
                            Call<ResponseBody> call = service.newPass(code, password);
                            // The dialog is shown before enqueue, so every path through the
                            // callback must dismiss it.
                            dialog.show();
                            if(!password.isEmpty()){
                                call.enqueue(new Callback<ResponseBody>() {
                                    @Override
                                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                        // Non-2xx statuses go to onFailure, so the user sees them
                                        // the same way as a failed connection.
                                        if (!response.isSuccessful()) { onFailure(call, new IOException("HTTP " + response.code())); return; }
                                        dialog.dismiss();
                                        try {
                                            // The body is read as a string and trimmed. A reply
                                            // other than "error" or "success", an empty one
                                            // included, closes the dialog with no message and
                                            // leaves the screen open.
                                            String reply = response.body().string().toString().trim();
                                            if (reply.trim().equals("error")) {
                                                Toast.makeText(getApplicationContext(), MainActivity.poplang[11], Toast.LENGTH_LONG).show();
                                            }
                                            else if (!reply.isEmpty() && reply.trim().equals("success")){
                                                Toast.makeText(NewPass.this, MainActivity.poplang[10], Toast.LENGTH_SHORT).show();
                                                finish();
                                            }
                                        } catch (IOException e) {
                                            // A read failure is only printed; the dialog was
                                            // already closed above.
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                                        // A request failure closes the dialog and shows the same
                                        // message as having no network.
                                        dialog.dismiss();
                                        Toast.makeText(getApplicationContext(), MainActivity.poplang[26], Toast.LENGTH_LONG).show();
                                    }
                                });
                            }
                            else{
                                dialog.dismiss();
                                Toast.makeText(getApplicationContext(), MainActivity.poplang[7], Toast.LENGTH_LONG).show();
                            }

                        }
                    } else {
                        Toast.makeText(getApplicationContext(), MainActivity.poplang[7], Toast.LENGTH_LONG).show();
                    }
                }

            }
        });
    }

    /**
     * True only when an active network exists and reports itself connected; no active network
     * gives false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public static final boolean isValidEmail(CharSequence target) {
        if (TextUtils.isEmpty(target)) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

}
