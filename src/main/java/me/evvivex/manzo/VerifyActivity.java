/*
 * Runs the last step of sign-up: the user types the code that the server sent by text message, and
 * only a match with MainActivity.regCode lets goRegister post the stored registration details. The
 * resend icons start smsOperation, which fetches a fresh code in the background and writes it into
 * MainActivity.regCode. A successful register call stores the returned user id in
 * MainActivity.userId, returns to MainActivity and closes this screen. The static progress dialog
 * is built once in onCreate and is shown and dismissed by both network paths, so onCreate must run
 * before either of them starts.
 */
package me.evvivex.manzo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class VerifyActivity extends Activity {

    /**
     * Created once in onCreate and reused; goRegister's callbacks and smsOperation's main-thread
     * hooks call show() and dismiss() on it.
     */
    public static ProgressDialog progress;

    /**
     * Replaced by a new Retrofit proxy on every goRegister call.
     */
    public static ZWZService service;

    /**
     * Set to the application context in onCreate and used for the toasts, so they do not hold this
     * activity instance.
     */
    public static Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify);

        context = getApplicationContext();

        final EditText txtVerify = (EditText) findViewById(R.id.txtVerify);
        TextView btnRegister = (TextView) findViewById(R.id.btnSubmitVerify);

        new ProgressDialog(context);
        // Builds the dialog, swaps its content for the progress_bar layout and hides it at once,
        // so later code only needs show() and dismiss().
        progress = ProgressDialog.show(VerifyActivity.this, MainActivity.appName, "", true);
        progress.setContentView(R.layout.progress_bar);
        progress.dismiss();

        IconTextView imgBack = (IconTextView) findViewById(R.id.back);
        imgBack.setTextColor(Color.parseColor(MainActivity.iconsColor));
        imgBack.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                onBackPressed();
            }
        });
        RelativeLayout header = (RelativeLayout) findViewById(R.id.header);
        header.setBackgroundColor(Color.parseColor(MainActivity.mainColor));

        TextView lblHeaderTitle = (TextView) findViewById(R.id.lblheadertitle);
        lblHeaderTitle.setTextColor(Color.parseColor(MainActivity.headerTitleColor));

        btnRegister.setBackgroundColor(Color.parseColor(MainActivity.buttonsBgColor));
        btnRegister.setTextColor(Color.parseColor(MainActivity.buttonsTextColor));

        btnRegister.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Input is trimmed before both checks, so a code typed with spaces still matches.
                // An empty field and a wrong code show the same message, poplang[40].
                if (txtVerify.getText().toString().trim().length() > 0) {

                    // Compares against MainActivity.regCode as it stands at the click. Each
                    // successful smsOperation overwrites it, so only the latest fetched code
                    // matches.
                    if (txtVerify.getText().toString().trim().equals(MainActivity.regCode)) {

                        goRegister();

                    } else {
                        Toast.makeText(context, MainActivity.poplang[40], Toast.LENGTH_LONG).show();
                    }

                } else {
                    Toast.makeText(context, MainActivity.poplang[40], Toast.LENGTH_LONG).show();
                }

            }
        });

        IconTextView iconResend = (IconTextView) findViewById(R.id.btnResend);
        iconResend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click starts a new task, because an AsyncTask instance can be executed only
                // once.
                new smsOperation().execute();
            }
        });

        // With the Arabic language, a second resend icon, iconResend, is wired to the same
        // request. In other languages only btnResend sends it.
        if (MainActivity.mylang.equals("ar")) {
            IconTextView iconResendRight = (IconTextView) findViewById(R.id.iconResend);
            iconResendRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new smsOperation().execute();
                }
            });
        }

    }


    /**
     * Posts the registration values kept in MainActivity (name, phone, email, password) as a form
     * and handles the answer on Retrofit's callback thread.
     */
    public void goRegister() {

        progress.show();

        Retrofit retrofit = new Retrofit.Builder().baseUrl(MainActivity.serverUrl).addConverterFactory(GsonConverterFactory.create()).build();
        service = retrofit.create(ZWZService.class);
        Call<ResponseBody> callNewUser = service.register(MainActivity.regFullName, MainActivity.regPhone, MainActivity.regEmail, MainActivity.regPassword);
        callNewUser.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // A non-2xx status is mapped to "error", so the next check covers both a
                    // failed status and a body that is literally "error". Any other body is taken
                    // as the new user id; for example, a body of "57" sets userId to 57.
                    String ret = response.isSuccessful() ? response.body().string() : "error";
                    if (!ret.equals("error")) {

                        MainActivity.logger.logEvent("FBSDKAppEventParameterNameRegistrationMethod");
                        Toast.makeText(context, MainActivity.poplang[2], Toast.LENGTH_LONG).show();

                        MainActivity.userId = Integer.parseInt(ret);

                        Intent go = new Intent(VerifyActivity.this, MainActivity.class);
                        // FLAG_ACTIVITY_CLEAR_TOP brings an existing MainActivity in the task to
                        // the front and clears the screens above it. finish() also removes this
                        // screen.
                        go.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivityForResult(go, 111);
                        VerifyActivity.this.finish();
                    } else {
                        Toast.makeText(context, MainActivity.poplang[1], Toast.LENGTH_LONG).show();
                    }
                    progress.dismiss();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Transport failures, such as no network, end here with the same message as a
                // rejected registration, poplang[1].
                Toast.makeText(context, MainActivity.poplang[1], Toast.LENGTH_LONG).show();
                progress.dismiss();
            }
        });
    }


    /**
     * Requests a verification code for MainActivity.regPhone and stores the reply in
     * MainActivity.regCode. The String parameters are never read.
     */
    private class smsOperation extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {


            String line = "";
            String ret = "";
            try {

                URL url = new URL(MainActivity.serverUrl + "index.php?option=com_helloworld&view=zwz&format=raw&layout=sms&phone=" + MainActivity.regPhone);
                URLConnection conn = url.openConnection();

                // setDoOutput(true) followed by an empty write makes the HTTP connection send the
                // request as a POST with no body.
                conn.setDoOutput(true);
                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());

                wr.write("");
                wr.flush();
                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                // Lines are joined without separators; for example, a body of "12" then "34"
                // becomes "1234".
                while ((line = reader.readLine()) != null) {
                    ret = ret + line;
                }

                // the response is the verification code, so only its length is logged
                Log.e("App", "Line length: " + ret.length());

                wr.close();
                reader.close();

            } catch (Exception e) {
                e.printStackTrace();
                // Any failure, such as a malformed URL or an I/O error, becomes the sentinel
                // "error" that onPostExecute checks.
                ret = "error";
            }

            return ret;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before the background work, so the shared dialog covers the
            // request.
            progress.show();
        }

        @Override
        protected void onPostExecute(String result) {
            Log.e("App", "Ret length= " + result.length());
            if (result.equals("error")) {

                AlertDialog alertDialog = new AlertDialog.Builder(VerifyActivity.this).create();
                alertDialog.setTitle(MainActivity.appName);
                alertDialog.setMessage("Unknown Error.");
                alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertDialog.show();

            } else {

                // This local shadows the static context, and both refer to the application
                // context.
                Context context = getApplicationContext();
                String code = result.trim();

                // Trimming first also catches a reply of "error" padded with spaces, such as "
                // error ", which the exact check above lets through.
                if (code.equals("error")) {

                    AlertDialog alertDialog = new AlertDialog.Builder(VerifyActivity.this).create();
                    alertDialog.setTitle(MainActivity.appName);
                    alertDialog.setMessage("Unknown Error.");
                    alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    alertDialog.show();

                } else {

                    // Overwrites the value the submit button compares against, so a previously
                    // fetched code stops matching.
                    MainActivity.regCode = result.trim();
                    Toast.makeText(context, MainActivity.poplang[41], Toast.LENGTH_LONG).show();

                }
            }

            // Dismissed on every outcome, after the alert or toast has been shown.
            progress.dismiss();
        }
    }


}
