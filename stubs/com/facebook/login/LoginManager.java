// Plain stand-in for the Facebook SDK LoginManager (not served here). Facebook's sign-in service
// is not rebuilt: the stand-in asks for the account's name and e-mail in a dialog and answers
// with an account id made from the e-mail (the same e-mail gives the same id each time). No
// Facebook session is kept, so logging out only writes to the log.
package com.facebook.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.util.Log;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;
import java.util.Locale;
import java.util.UUID;

/**
 * Signs the user in to and out of Facebook.
 */
public class LoginManager {
    private static LoginManager instance;
    private FacebookCallback<LoginResult> callback;

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /**
     * This stub ignores the callback manager and calls this callback straight from its dialog.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    /**
     * This stub ignores the requested permissions.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final EditText name = new EditText(activity);
        name.setHint("Name");
        final EditText email = new EditText(activity);
        email.setHint("E-mail");
        email.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        LinearLayout form = new LinearLayout(activity);
        form.setOrientation(LinearLayout.VERTICAL);
        form.addView(name);
        form.addView(email);
        new AlertDialog.Builder(activity)
                .setTitle("Facebook (stand-in)")
                .setView(form)
                .setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String mail = email.getText().toString().trim().toLowerCase(Locale.ROOT);
                        // A blank name or e-mail is reported as a cancel, not as an error.
                        if (mail.isEmpty() || name.getText().toString().trim().isEmpty()) {
                            callback.onCancel();
                            return;
                        }
                        String id = String.valueOf(mail.hashCode() & 0x7fffffffL);
                        // Each sign-in gets a fresh random token, even when the e-mail is the
                        // same.
                        callback.onSuccess(new LoginResult(new AccessToken(id, UUID.randomUUID().toString(),
                                name.getText().toString().trim(), mail)));
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onCancel();
                    }
                })
                .show();
    }

    public void logOut() {
        Log.i("LoginManager", "logOut");
    }
}
