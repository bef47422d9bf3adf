/*
 * Password reset screen: it styles the header, shows the cart item count in the badge and sends
 * the trimmed email to the server's forgotPass endpoint. The request is sent only when a network
 * is connected and the text passes isValidEmail. A "success" reply opens NewPass with request code
 * 111, and onActivityResult closes this screen when that request code comes back.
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

public class ForgotPassActivity extends Activity {
    /**
     * Static, so the one progress dialog is shared by every instance of this screen and by the
     * request callbacks.
     */
    static ProgressDialog dialog ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_pass);
        TextView cart_notification =(TextView) findViewById(R.id.cart_size);

        IconTextView back=(IconTextView)findViewById(R.id.back);
        back.setTextColor(Color.parseColor(MainActivity.iconsColor));
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // change colors
        RelativeLayout header = (RelativeLayout) findViewById(R.id.header);
        header.setBackgroundColor(Color.parseColor(MainActivity.mainColor));
        TextView headertitle = (TextView) findViewById(R.id.lblheadertitle);
        headertitle.setTextColor(Color.parseColor(MainActivity.headerTitleColor));

        // create the progress dialog
        dialog = new ProgressDialog(ForgotPassActivity.this);
        // show creates and displays the dialog, and it is dismissed at once; it is only prepared
        // here with the custom progress layout and reused by dialog.show() when a request starts.
        dialog=ProgressDialog.show(this, MainActivity.appName, "",true);
        dialog.setContentView(R.layout.progress_bar);
        dialog.dismiss();
            if (cart_notification != null) {
                // The badge shows the sum of quantities, not the number of products: two products
                // with quantities 2 and 3 give "5", and an empty cart shows a blank space.
                if (MainActivity.cart.getCart().size() == 0)
                    cart_notification.setText(" ");
                else {
                    Integer count = 0;
                    for(Product p: MainActivity.cart.getCart()){
                        Integer qty=p.getQuantity();
                        count=count+qty;
                    }
                    cart_notification.setText(count.toString());
                }
            }

        final EditText emailET=(EditText) findViewById(R.id.email_edit_text);
        emailET.setTextColor(Color.parseColor(MainActivity.blackColor));

        final TextView reset=(TextView) findViewById(R.id.reset);
        reset.setBackgroundColor(Color.parseColor(MainActivity.buttonsBgColor));
        reset.setTextColor(Color.parseColor(MainActivity.buttonsTextColor));

        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // only send the request when a network is available
                if(isNetworkAvailable()){
                    if(isValidEmail(emailET.getText().toString().trim())){
                        final String email=emailET.getText().toString().trim();
                        Retrofit retrofit = new Retrofit.Builder()
                                .baseUrl(MainActivity.serverUrl)
                                .addConverterFactory(GsonConverterFactory.create()).build();

                        Call<ResponseBody> call2= retrofit.create(ZWZService.class).forgotPass(email);
                        dialog.show();
                        call2.enqueue(new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                // A non-2xx status goes to onFailure, which dismisses the dialog
                                // and shows poplang[26].
                                if (!response.isSuccessful()) { onFailure(call, new IOException("HTTP " + response.code())); return; }
                                dialog.dismiss();
                                try {
                                    String message=response.body().string().toString().trim();
                                    Log.e("Login response","Error:"+emailET.getText());
                                    // Replies other than exactly "error" or "success" after
                                    // trimming produce no message.
                                    if (message.trim().equals("error")) {
                                        Toast.makeText(getApplicationContext(), MainActivity.poplang[0], Toast.LENGTH_LONG).show();
                                    }
                                    else if(message.trim().equals("success")){
                                        Toast.makeText(getApplicationContext(), MainActivity.poplang[35], Toast.LENGTH_LONG).show();
                                        Intent in=new Intent(ForgotPassActivity.this, NewPass.class);
                                        // Request code 111 is what onActivityResult checks to
                                        // close this screen.
                                        startActivityForResult(in,111);
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                dialog.dismiss();
                                Toast.makeText(getApplicationContext(), MainActivity.poplang[26], Toast.LENGTH_LONG).show();
                            }
                        });
                    }else{
                        Toast.makeText(getApplicationContext(), MainActivity.poplang[0], Toast.LENGTH_LONG).show();
                    }
                }else{
                    Toast.makeText(getApplicationContext(), MainActivity.poplang[26], Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    /**
     * Empty or null input returns false before the matcher runs; otherwise the whole text must
     * match the platform email pattern, so "user@" fails.
     */
    public final static boolean isValidEmail(CharSequence target) {
        if (TextUtils.isEmpty(target)) {
            return false;
        } else {
            return android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, which the null check turns
        // into false.
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // close this screen once the new password screen returns
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code from NewPass closes the screen, as long as the request code is 111.
        if(requestCode==111) {
            finish();
        }
    }
}
