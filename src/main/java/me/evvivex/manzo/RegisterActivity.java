/*
 * Collects sign-up details, checks them and asks the server for a verification code before moving
 * on to the verification screen. onCreate colours the views from MainActivity settings, fills the
 * cart badge and wires the submit button. The submit handler validates the fields, copies them
 * into MainActivity's static reg fields and starts smsOperation. That task sends the phone number
 * in a background request. Its reply either raises an error dialog or becomes MainActivity.regCode
 * before VerifyActivity starts. The static progress dialog is shared between onCreate and the
 * task.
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
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rilixtech.CountryCodePicker;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;

import me.evvivex.manzo.models.Product;

public class RegisterActivity extends Activity {
    EditText fullNameET;
    EditText mobileET;
    EditText emailET;
    EditText passwordET;
    EditText confirmET;
    EditText lastNameET;
    public String smsphone;
    ZWZService service;
    public CountryCodePicker ccp;
    /**
     * Static so the inner task can show and hide it; it is bound to the most recently created
     * RegisterActivity.
     */
    public static ProgressDialog progress;
    public Context context;
    public static Context con;
    public static Activity activity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        con = getApplicationContext();
        context = getApplicationContext();
        progress = new ProgressDialog(context);
        // show builds the dialog on this activity. It is given the progress_bar layout and
        // dismissed at once, so onPreExecute can show it again with that layout.
        progress = ProgressDialog.show(this, MainActivity.appName, "", true);
        progress.setContentView(R.layout.progress_bar);
        progress.dismiss();
        IconTextView back = (IconTextView) findViewById(R.id.back);
        back.setTextColor(Color.parseColor(MainActivity.iconsColor));
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The badge shows the total number of items, summing each product's quantity rather than
        // counting products: quantities 2 and 3 show 5, and an empty cart shows a single space. It
        // is skipped when the layout has no badge or no cart exists yet.
        TextView cs = (TextView) findViewById(R.id.cart_size);
        if (cs != null && MainActivity.cart != null) {
            if (MainActivity.cart.getCart().size() == 0) {
                cs.setText(" ");
            } else {
                Integer count;
                count = 0;
                for (Product product :
                        MainActivity.cart.getCart()) {
                    Integer quant = product.getQuantity();
                    count += quant;
                }
                cs.setText(count.toString());
            }
        }
        ccp = (CountryCodePicker) findViewById(R.id.ccp);
        // The default has to be set before resetToDefaultCountry, which moves the picker's
        // selection to it.
        ccp.setDefaultCountryUsingNameCode("AE");
        ccp.resetToDefaultCountry();
        Log.e("COUNTRY_CODE", ccp.getSelectedCountryCodeWithPlus());

        LinearLayout term = (LinearLayout) findViewById(R.id.btnTerms);
        term.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent termsIntent = new Intent(RegisterActivity.this, TermsActivity.class);
                RegisterActivity.this.startActivity(termsIntent);
            }
        });
        RelativeLayout header = (RelativeLayout) findViewById(R.id.header);
        header.setBackgroundColor(Color.parseColor(MainActivity.mainColor));
        TextView lblHeaderTitle = (TextView) findViewById(R.id.lblheadertitle);
        lblHeaderTitle.setTextColor(Color.parseColor(MainActivity.headerTitleColor));
        fullNameET = (EditText) findViewById(R.id.full_name_edit_text);
        lastNameET = (EditText) findViewById(R.id.last_nae_text);
        mobileET = (EditText) findViewById(R.id.mobile_edit_text);
        emailET = (EditText) findViewById(R.id.email_edit_text);
        passwordET = (EditText) findViewById(R.id.password_edit_text);
        confirmET = (EditText) findViewById(R.id.confirm_edit_text);
        fullNameET.setTextColor(Color.parseColor(MainActivity.blackColor));
        lastNameET.setTextColor(Color.parseColor(MainActivity.blackColor));
        mobileET.setTextColor(Color.parseColor(MainActivity.blackColor));
        emailET.setTextColor(Color.parseColor(MainActivity.blackColor));
        passwordET.setTextColor(Color.parseColor(MainActivity.blackColor));
        confirmET.setTextColor(Color.parseColor(MainActivity.blackColor));
        IconTextView submit = (IconTextView) findViewById(R.id.submit);
        submit.setTextColor(Color.parseColor(MainActivity.iconsColor));
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String fullName = fullNameET.getText().toString() + " " + lastNameET.getText().toString();
                String mobile = mobileET.getText().toString();
                // The picker's prefix, plus sign included, is joined straight onto the typed
                // digits with no separator.
                String fullMobile = ccp.getSelectedCountryCodeWithPlus() + mobile;
                Log.e("Mobile", fullMobile);
                // The length test counts the prefix too: with a four-character prefix at least six
                // typed characters are needed, and five typed characters give nine in total and
                // are rejected.
                if (fullMobile.length() < 10) {
                    Toast.makeText(getApplicationContext(), MainActivity.poplang[20], Toast.LENGTH_LONG).show();
                    return;
                }
                String email = emailET.getText().toString().trim();
                String password = passwordET.getText().toString();
                String confirm = confirmET.getText().toString();
                // Checks run in this order and stop at the first failure: required fields, then
                // email format, then password match. Each failure shows its own poplang message.
                if (!fullName.isEmpty() && !fullMobile.isEmpty() && !password.isEmpty() && !confirm.isEmpty() && !lastNameET.getText().toString().isEmpty()) {
                    if (RegisterActivity.isValidEmail(email)) {
                        if (password.equals(confirm)) {
                            // These statics carry the registration to later screens. They are
                            // written before the task starts because doInBackground reads
                            // regPhone.
                            MainActivity.regFullName = fullName;
                            MainActivity.regEmail = email;
                            MainActivity.regPassword = password;
                            MainActivity.regPhone = fullMobile;
                            new smsOperation().execute();
                        } else {
                            Toast.makeText(getApplicationContext(), MainActivity.poplang[12], Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), MainActivity.poplang[0], Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), MainActivity.poplang[20], Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Returns false for null or empty input. Otherwise the whole sequence must match Android's
     * EMAIL_ADDRESS pattern, so a valid address embedded in longer text fails.
     */
    public final static boolean isValidEmail(CharSequence target) {
        if (TextUtils.isEmpty(target)) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    /**
     * Runs the SMS request off the UI thread; its params are ignored and the phone comes from
     * MainActivity.regPhone.
     */
    private class smsOperation extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            String ret = "";
            String phone = MainActivity.regPhone;
            try {
                // The phone number is placed into the query string exactly as built in the submit
                // handler.
                URL url = new URL(MainActivity.serverUrl + "index.php?option=com_helloworld&view=zwz&format=raw&layout=sms&phone=" + phone);
                URLConnection conn = url.openConnection();
                // Requesting output and writing an empty body makes an HTTP URLConnection send a
                // POST; the reply is read only after the write is flushed.
                conn.setDoOutput(true);
                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
                wr.write("");
                wr.flush();
                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                // Lines are appended with no separator, so a multi-line reply becomes one joined
                // string.
                String line = null;
                // Read Server Response
                while ((line = reader.readLine()) != null) {
                    // Append server response in string
                    ret = ret + line;
                }
                Log.e("App","Line: " + ret);
                wr.close();
                reader.close();
            } catch (Exception ex) {
                ex.printStackTrace();
                // Any failure, from a malformed URL to a network or read error, collapses to the
                // string error, which onPostExecute handles the same way as an error reply from
                // the server.
                ret = "error";
            }
            return ret;
        }

        @Override
        protected void onPreExecute() {
            progress.show();
        }

        @Override
        protected void onPostExecute(String ret) {
            // Runs on the UI thread; the dialog is dismissed before any branch so it never stays
            // on screen.
            progress.dismiss();
            Log.e("App","Ret= " + ret);
            if (ret.equals("error")) {
                AlertDialog alertDialog = new AlertDialog.Builder(RegisterActivity.this).create();
                alertDialog.setTitle(MainActivity.appName);
                alertDialog.setMessage("Unknown Error.");
                alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertDialog.show();
            } else {
                if (!getApplicationContext().equals("null") || getApplicationContext() != null) {
                    // A reply of error with surrounding spaces misses the exact match above and is
                    // caught by this trimmed check.
                    if (ret.trim().equals("error")) {
                        AlertDialog alertDialog = new AlertDialog.Builder(RegisterActivity.this).create();
                        alertDialog.setTitle(MainActivity.appName);
                        alertDialog.setMessage("Unknown Error.");
                        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        alertDialog.show();
                    } else {
                        // Any other reply, trimmed, is stored as the code and VerifyActivity
                        // opens, so an empty body also leads there with an empty code.
                        MainActivity.regCode = ret.trim();
                        Log.e("Msg", "" + MainActivity.regCode);
                        try {
                            // If VerifyActivity fails to start, the exception is only logged and
                            // the user stays on this screen.
                            Intent intent = new Intent(RegisterActivity.this, VerifyActivity.class);
                            RegisterActivity.this.startActivity(intent);
                            return;
                        } catch (Exception e) {
                            Log.e("Error", ""+e);
                            return;
                        }
                    }
                }
            }
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }
}
