/*
 * Signs the user in with a typed e-mail and password or through Facebook, and both routes end in
 * the same Retrofit callback built by signedIn. The Facebook route needs its steps in order:
 * onCreate registers the LoginManager callback, onActivityResult forwards the result to
 * callbackManager, and on success a Graph "me" request supplies the id, name and e-mail that go to
 * fbLogin. A successful reply stores the user id and token in MainActivity's statics and in the
 * loginPrefs preferences, then closes the screen.
 */
package me.evvivex.manzo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import org.json.JSONObject;

import java.io.IOException;
import java.util.Arrays;

import me.evvivex.manzo.models.User;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Signs the user in with e-mail and password, or with Facebook: a Facebook account the backend
 * does not know yet goes on to PhoneActivity to register. Also leads to RegisterActivity and
 * ForgotPassActivity. A sign-in is kept in the "loginPrefs" preferences that CartActivity and
 * MainActivity read.
 */
public class LoginActivity extends Activity {

    /**
     * Built in onCreate against MainActivity.serverUrl and used by both sign-in routes.
     */
    ZWZService service;
    CallbackManager callbackManager;
    /**
     * Set by showProgress just before each request is enqueued and dismissed by the signedIn
     * callback, so the callback closes the dialog of the latest request.
     */
    ProgressDialog progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        ((RelativeLayout) findViewById(R.id.header)).setBackgroundColor(Color.parseColor(MainActivity.mainColor));
        ((TextView) findViewById(R.id.lblheadertitle)).setTextColor(Color.parseColor(MainActivity.headerTitleColor));
        IconTextView back = (IconTextView) findViewById(R.id.back);
        back.setTextColor(Color.parseColor(MainActivity.iconsColor));
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });

        final EditText email = (EditText) findViewById(R.id.email_edit_text);
        final EditText password = (EditText) findViewById(R.id.password_edit_text);
        TextView login = (TextView) findViewById(R.id.login);
        login.setBackgroundColor(Color.parseColor(MainActivity.buttonsBgColor));
        login.setTextColor(Color.parseColor(MainActivity.buttonsTextColor));

        service = new Retrofit.Builder().baseUrl(MainActivity.serverUrl)
                .addConverterFactory(GsonConverterFactory.create()).build().create(ZWZService.class);

        login.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The e-mail is trimmed, but the password is kept exactly as typed, so leading or
                // trailing spaces still count as part of it.
                String mail = email.getText().toString().trim();
                String pass = password.getText().toString();
                // If either field is empty, a message is shown and nothing is sent, so no progress
                // dialog appears.
                if (mail.isEmpty() || pass.isEmpty()) {
                    Toast.makeText(LoginActivity.this, MainActivity.poplang[20], Toast.LENGTH_LONG).show();
                    return;
                }
                showProgress();
                // Passing null to signedIn marks this as a password sign-in, so a refused reply
                // shows a message instead of going on to registration.
                service.login(mail, pass, MainActivity.pushToken, "1").enqueue(signedIn(null));
            }
        });
        findViewById(R.id.create_account).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
            }
        });
        findViewById(R.id.forgot_password).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, ForgotPassActivity.class));
            }
        });

        // Must exist before onActivityResult runs, because that method forwards every result to
        // it.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // The access token does not carry the profile, so a Graph request fetches it;
                // optString gives an empty string for any field the reply lacks.
                GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        User user = new User();
                        user.setUserId(object.optString("id"));
                        user.setFullName(object.optString("name"));
                        user.setEmail(object.optString("email"));
                        showProgress();
                        // The User built here goes to signedIn so that an account the backend does
                        // not know can carry it on to PhoneActivity.
                        service.fbLogin(user.getUserId(), MainActivity.pushToken, "1", user.getEmail()).enqueue(signedIn(user));
                    }
                }).executeAsync();
            }

            // A cancelled Facebook login leaves the screen as it was, with no message.
            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
                Toast.makeText(LoginActivity.this, MainActivity.poplang[44], Toast.LENGTH_LONG).show();
            }
        });
        findViewById(R.id.facebook_login).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Asks for the public profile and e-mail permissions whose fields the Graph
                // request in onSuccess reads.
                LoginManager.getInstance().logInWithReadPermissions(LoginActivity.this, Arrays.asList("public_profile", "email"));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding, the Facebook SDK never receives the login result and the
        // callback registered in onCreate never fires.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    void showProgress() {
        // Indeterminate, with a blank message; the progress_bar layout replaces the dialog's own
        // content.
        progress = ProgressDialog.show(this, MainActivity.appName, "", true);
        progress.setContentView(R.layout.progress_bar);
    }

    /**
     * The reply "userId,token" signs the user in. For a Facebook sign-in (facebookUser not null)
     * any other reply means the account is new, and PhoneActivity registers it.
     */
    Callback<ResponseBody> signedIn(final User facebookUser) {
        return new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Dismissed first, so the dialog closes on every reply, whether or not the sign-in
                // succeeded.
                progress.dismiss();
                String reply = "";
                try {
                    // A missing or unreadable body leaves reply empty, which then fails the check
                    // below like any refused reply.
                    reply = response.body() == null ? "" : response.body().string().trim();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // For example, "42,abc" splits into two pieces and signs in user 42 with token
                // "abc"; a reply with no comma, or with two commas, fails the length check.
                String[] result = reply.split(",");
                // The digits-only test on the first piece keeps parseInt from throwing on a
                // non-numeric id.
                if (result.length == 2 && result[0].matches("\\d+")) {
                    MainActivity.userId = Integer.parseInt(result[0]);
                    MainActivity.myToken = result[1];
                    // Saved with saveLogin set to true, so MainActivity.onCreate can restore
                    // userId and myToken on the next launch.
                    getSharedPreferences("loginPrefs", MODE_PRIVATE).edit().putBoolean("saveLogin", true)
                            .putString("uid", result[0]).putString("token", result[1]).apply();
                    // Updates the launcher's Login/Logout label and fetches the user's phone; both
                    // are skipped when no MainActivity exists.
                    MainActivity.updateLoginButton();
                    setResult(RESULT_OK);
                    finish();
                } else if (facebookUser != null) {
                    // The Facebook user travels as an extra so PhoneActivity can register it, and
                    // this screen finishes so Back does not return to it.
                    Intent intent = new Intent(LoginActivity.this, PhoneActivity.class);
                    intent.putExtra("user", facebookUser);
                    startActivity(intent);
                    finish();
                } else {
                    // A password sign-in with a refused reply stays on this screen, so the user
                    // can correct the fields.
                    Toast.makeText(LoginActivity.this, MainActivity.poplang[3], Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure on either route ends here, with no reply to read.
                progress.dismiss();
                Toast.makeText(LoginActivity.this, MainActivity.poplang[26], Toast.LENGTH_LONG).show();
            }
        };
    }
}
