/*
 * Robolectric tests that drive the account screens through their real views against the base
 * class's test server: e-mail sign-in, a Facebook sign-in faked by filling its dialog,
 * registration confirmed by an SMS code, password reset, and the refusals and server failures of
 * each. The helpers type, click and chain screens, taking each newly started activity with next
 * and following background work with waitFor. Results are read from MainActivity's static userId,
 * regCode, regPhone and poplang, from the login preferences, and from the latest toast or alert
 * dialog.
 */
package me.evvivex.manzo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 7: log in, Facebook sign-in, register, forgot password. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTestBase {

    /**
     * Replaces the field's whole text, so typing again overwrites it; the cast fails if the id is
     * not an EditText.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        // performClick runs the view's listener at once; work the listener hands off finishes
        // later, which is why callers wait afterwards.
        a.findViewById(id).performClick();
    }

    /** From MainActivity's login button to LoginActivity, signing in with e-mail and password. */
    static LoginActivity openLogin(MainActivity main) {
        // loginBtn also logs out once signed in, so this path reaches LoginActivity only from a
        // logged-out MainActivity.
        main.loginBtn.performClick();
        return next(main, LoginActivity.class);
    }

    static void logIn(MainActivity main, String email, String password) {
        LoginActivity login = openLogin(main);
        type(login, R.id.email_edit_text, email);
        type(login, R.id.password_edit_text, password);
        click(login, R.id.login);
        // A sign-in counts as done once LoginActivity finishes; a refused one leaves it open, so
        // this helper suits accepted credentials only.
        waitFor("the sign-in", login::isFinishing);
    }

    /**
     * The existing test account has id 7; a sign-in must set userId, turn the button to LOGOUT,
     * and save saveLogin plus the uid as text in loginPrefs.
     */
    @Test
    public void logsInWithEmailAndPassword() {
        MainActivity main = startApp();
        assertEquals("LOGIN", main.loginBtn.getText().toString());
        logIn(main, "sara@example.com", "secret1");
        assertEquals(Integer.valueOf(7), MainActivity.userId);
        assertEquals("LOGOUT", main.loginBtn.getText().toString());
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
        assertTrue(prefs.getBoolean("saveLogin", false));
        assertEquals("7", prefs.getString("uid", ""));
    }

    @Test
    public void signsInWithFacebookAndRegistersTheNewAccountWithItsPhone() {
        MainActivity main = startApp();
        LoginActivity login = openLogin(main);
        facebook(login, "Omar Khalil", "omar@example.com");
        // An unknown Facebook account does not finish LoginActivity; PhoneActivity starts instead,
        // to ask for a phone first.
        waitFor("the phone screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        PhoneActivity phone = next(login, PhoneActivity.class);
        type(phone, R.id.phone_edit_text, "+971509998877");
        click(phone, R.id.submit_phone);
        waitFor("the registration", phone::isFinishing);
        Integer id = MainActivity.userId;
        // The new account must get a fresh id, not the existing account's 7.
        assertTrue(id != null && id != 7);
        assertEquals("LOGOUT", main.loginBtn.getText().toString());

        main.loginBtn.performClick(); // log out, then the same Facebook account signs straight in
        // Logging out clears userId at once, with no wait.
        assertNull(MainActivity.userId);
        LoginActivity again = openLogin(main);
        facebook(again, "Omar Khalil", "omar@example.com");
        // Now that it is known, the same Facebook e-mail skips the phone screen and finishes
        // LoginActivity, giving back the id made above.
        waitFor("the sign-in", again::isFinishing);
        assertEquals(id, MainActivity.userId);
    }

    static void facebook(LoginActivity login, String name, String email) {
        click(login, R.id.facebook_login);
        // The Facebook form is the latest AlertDialog: a LinearLayout whose first two children are
        // the name and e-mail fields. Reordering that form breaks this helper.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        LinearLayout form = (LinearLayout) shadowOf(dialog).getView();
        ((EditText) form.getChildAt(0)).setText(name);
        ((EditText) form.getChildAt(1)).setText(email);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** The register form, filled in for Lina and submitted. */
    static RegisterActivity register(LoginActivity login) {
        click(login, R.id.create_account);
        RegisterActivity register = next(login, RegisterActivity.class);
        type(register, R.id.full_name_edit_text, "Lina");
        type(register, R.id.last_nae_text, "Saleh");
        // The mobile is typed without its country code; the SMS test expects regPhone to hold it
        // with the prefix added.
        type(register, R.id.mobile_edit_text, "501112233");
        type(register, R.id.email_edit_text, "lina@example.com");
        type(register, R.id.password_edit_text, "pass99");
        type(register, R.id.confirm_edit_text, "pass99");
        click(register, R.id.submit);
        return register;
    }

    /**
     * Registration is confirmed by the code the app keeps in regCode. A wrong code is refused on
     * the spot with poplang[40], the right one finishes VerifyActivity with poplang[2], and the
     * new account then signs in by e-mail.
     */
    @Test
    public void registersWithTheSmsCodeAndTheNewUserLogsIn() {
        MainActivity main = startApp();
        LoginActivity login = openLogin(main);
        RegisterActivity register = register(login);
        waitFor("the code", () -> shadowOf(register).peekNextStartedActivity() != null);
        assertEquals("+971501112233", MainActivity.regPhone);
        VerifyActivity verify = next(register, VerifyActivity.class);

        String code = MainActivity.regCode;
        // Picks a code sure to differ from the real one: 1111 when regCode is 0000, else 0000.
        type(verify, R.id.txtVerify, code.equals("0000") ? "1111" : "0000");
        click(verify, R.id.btnSubmitVerify);
        assertEquals(MainActivity.poplang[40], ShadowToast.getTextOfLatestToast());
        type(verify, R.id.txtVerify, code);
        click(verify, R.id.btnSubmitVerify);
        waitFor("the registration", verify::isFinishing);
        assertEquals(MainActivity.poplang[2], ShadowToast.getTextOfLatestToast());
        Integer id = MainActivity.userId;
        assertTrue(id != null);

        main.loginBtn.performClick(); // log out
        logIn(main, "lina@example.com", "pass99");
        assertEquals(id, MainActivity.userId);
    }

    /**
     * The code the server issues for the existing account opens NewPass, the new password is saved
     * with poplang[10], and the account then signs in with it under the same id 7.
     */
    @Test
    public void resetsTheForgottenPasswordAndTheNewOneLogsIn() {
        // Runs after ProductToCartTest.arabic; expected toasts are read from poplang rather than
        // written out, so they match whatever strings poplang holds at that point.
        ProductToCartTest.arabic();
        MainActivity main = startApp();
        LoginActivity login = openLogin(main);
        click(login, R.id.forgot_password);
        ForgotPassActivity forgot = next(login, ForgotPassActivity.class);
        type(forgot, R.id.email_edit_text, "sara@example.com");
        click(forgot, R.id.reset);
        waitFor("the reset code", () -> shadowOf(forgot).peekNextStartedActivity() != null);
        assertEquals(MainActivity.poplang[35], ShadowToast.getTextOfLatestToast());
        // Keeps the intent ForgotPassActivity started for a result, so a result can be handed back
        // to it below.
        Intent toNewPass = shadowOf(forgot).peekNextStartedActivityForResult().intent;
        NewPass newPass = next(forgot, NewPass.class);
        assertTrue(server.resetCode("sara@example.com").matches("[0-9]{4}"));
        type(newPass, R.id.code_edit_text, server.resetCode("sara@example.com"));
        type(newPass, R.id.password_edit_text, "newsecret");
        type(newPass, R.id.confirm_edit_text, "newsecret");
        click(newPass, R.id.submit);
        waitFor("the new password", newPass::isFinishing);
        assertEquals(MainActivity.poplang[10], ShadowToast.getTextOfLatestToast());
        // Handing RESULT_CANCELED back to ForgotPassActivity makes it finish as well.
        shadowOf(forgot).receiveResult(toNewPass, Activity.RESULT_CANCELED, null);
        assertTrue(forgot.isFinishing());

        logIn(main, "sara@example.com", "newsecret");
        assertEquals(Integer.valueOf(7), MainActivity.userId);
    }

    /**
     * A missing password and an empty phone are refused at once with poplang[20] and poplang[6],
     * no wait needed; a wrong password is refused after a round trip with poplang[3]. Each leaves
     * its screen open, and userId stays null.
     */
    @Test
    public void signInRefusesAnEmptyFieldAWrongPasswordAndAnEmptyPhone() {
        MainActivity main = startApp();
        LoginActivity login = openLogin(main);
        type(login, R.id.email_edit_text, "sara@example.com");
        click(login, R.id.login);
        assertEquals(MainActivity.poplang[20], ShadowToast.getTextOfLatestToast());
        type(login, R.id.password_edit_text, "wrong");
        click(login, R.id.login);
        waitFor("the refusal", () -> MainActivity.poplang[3].equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertNull(MainActivity.userId);

        facebook(login, "Omar Khalil", "omar@example.com");
        waitFor("the phone screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        PhoneActivity phone = next(login, PhoneActivity.class);
        click(phone, R.id.submit_phone);
        assertEquals(MainActivity.poplang[6], ShadowToast.getTextOfLatestToast());
        assertFalse(phone.isFinishing());
    }

    /**
     * Each submit reports one bad field, and the messages come in the order mobile, e-mail,
     * confirmation; then the existing account's e-mail, valid but already registered, passes the
     * code step and is refused with poplang[1].
     */
    @Test
    public void registerRefusesBadInputAndAnEmailAlreadyTaken() {
        MainActivity main = startApp();
        LoginActivity login = openLogin(main);
        click(login, R.id.create_account);
        RegisterActivity register = next(login, RegisterActivity.class);
        type(register, R.id.full_name_edit_text, "Sara");
        type(register, R.id.last_nae_text, "Haddad");
        type(register, R.id.mobile_edit_text, "5011");
        type(register, R.id.email_edit_text, "sara@example");
        type(register, R.id.password_edit_text, "pass99");
        type(register, R.id.confirm_edit_text, "pass98");
        String[] expected = {MainActivity.poplang[20], MainActivity.poplang[0], MainActivity.poplang[12]};
        int[] fix = {R.id.mobile_edit_text, R.id.email_edit_text, R.id.confirm_edit_text};
        String[] fixed = {"501234567", "sara@example.com", "pass99"};
        // Each pass submits, expects the message for the first field still wrong, then types a
        // valid value there: 5011 gives poplang[20], the e-mail without a domain suffix gives
        // poplang[0], and pass98 against pass99 gives poplang[12].
        for (int i = 0; i < 3; i++) {
            click(register, R.id.submit);
            assertEquals(expected[i], ShadowToast.getTextOfLatestToast());
            type(register, fix[i], fixed[i]);
        }
        click(register, R.id.submit);
        waitFor("the code", () -> shadowOf(register).peekNextStartedActivity() != null);
        VerifyActivity verify = next(register, VerifyActivity.class);
        type(verify, R.id.txtVerify, MainActivity.regCode);
        click(verify, R.id.btnSubmitVerify);
        waitFor("the refusal", () -> MainActivity.poplang[1].equals(ShadowToast.getTextOfLatestToast()));
        assertNull(MainActivity.userId);
    }

    /**
     * An unknown e-mail is refused with poplang[0]. In NewPass, a confirmation that differs gives
     * poplang[7] at once, a wrong code gives poplang[11] from the server, and with the server
     * stopped the submit ends in poplang[26] with NewPass.dialog dismissed.
     */
    @Test
    public void resetRefusesAnUnknownEmailAWrongCodeAndLeavesNoDialogWhenTheServerIsDown() {
        MainActivity main = startApp();
        LoginActivity login = openLogin(main);
        click(login, R.id.forgot_password);
        ForgotPassActivity forgot = next(login, ForgotPassActivity.class);
        type(forgot, R.id.email_edit_text, "nobody@example.com");
        click(forgot, R.id.reset);
        waitFor("the refusal", () -> MainActivity.poplang[0].equals(ShadowToast.getTextOfLatestToast()));
        type(forgot, R.id.email_edit_text, "sara@example.com");
        click(forgot, R.id.reset);
        waitFor("the reset code", () -> shadowOf(forgot).peekNextStartedActivity() != null);
        NewPass newPass = next(forgot, NewPass.class);
        // Prefixing "x" makes the code wrong whatever the server issued.
        type(newPass, R.id.code_edit_text, "x" + server.resetCode("sara@example.com"));
        type(newPass, R.id.password_edit_text, "newsecret");
        type(newPass, R.id.confirm_edit_text, "newsecre");
        click(newPass, R.id.submit);
        assertEquals(MainActivity.poplang[7], ShadowToast.getTextOfLatestToast());
        type(newPass, R.id.confirm_edit_text, "newsecret");
        click(newPass, R.id.submit);
        waitFor("the refusal", () -> MainActivity.poplang[11].equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(newPass.isFinishing());

        server.stop();
        click(newPass, R.id.submit);
        waitFor("the failure", () -> MainActivity.poplang[26].equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(NewPass.dialog.isShowing());
    }

    /**
     * With the "sms" request failing, a resend and a repeated submit each show the "Unknown
     * Error." alert, regCode keeps its value and no screen starts; with "mregister_new" failing,
     * the right code ends in poplang[1], with the progress dialog closed and no user.
     */
    @Test
    public void registerShowsTheErrorWhenTheSmsOrTheRegistrationFails() {
        MainActivity main = startApp();
        LoginActivity login = openLogin(main);
        RegisterActivity register = register(login);
        waitFor("the code", () -> shadowOf(register).peekNextStartedActivity() != null);
        VerifyActivity verify = next(register, VerifyActivity.class);
        String code = MainActivity.regCode;

        server.fail("sms");
        click(verify, R.id.btnResend);
        waitFor("the error", () -> errorAlert() != null);
        assertEquals(code, MainActivity.regCode);
        AlertDialog first = errorAlert();
        click(register, R.id.submit);
        // Waits for a second alert distinct from the first, so the earlier one cannot satisfy the
        // check.
        waitFor("the error", () -> errorAlert() != null && errorAlert() != first);
        assertNull(shadowOf(register).getNextStartedActivity());

        server.fail("mregister_new");
        type(verify, R.id.txtVerify, code);
        click(verify, R.id.btnSubmitVerify);
        waitFor("the refusal", () -> MainActivity.poplang[1].equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(VerifyActivity.progress.isShowing());
        assertNull(MainActivity.userId);
    }

    /** The "Unknown Error." alert, if it is the last dialog shown. */
    static AlertDialog errorAlert() {
        // String.valueOf turns a missing message into "null", so a dialog without one never
        // matches.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d != null && "Unknown Error.".equals(String.valueOf(shadowOf(d).getMessage())) ? d : null;
    }

    /**
     * Each failure ends in a toast and leaves the screen as it was: the reset request gives
     * poplang[26] and hides ForgotPassActivity.dialog, the phone step gives poplang[44] and keeps
     * PhoneActivity open, and finishing the reset gives poplang[26] and hides NewPass.dialog.
     */
    @Test
    public void phoneAndPasswordResetShowTheErrorWhenTheServerAnswersAnError() {
        MainActivity main = startApp();
        LoginActivity login = openLogin(main);
        server.fail("mforgotpass");
        click(login, R.id.forgot_password);
        ForgotPassActivity forgot = next(login, ForgotPassActivity.class);
        type(forgot, R.id.email_edit_text, "sara@example.com");
        click(forgot, R.id.reset);
        waitFor("the error", () -> MainActivity.poplang[26].equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ForgotPassActivity.dialog.isShowing());

        server.fail("mregisterfb");
        facebook(login, "Omar Khalil", "omar@example.com");
        waitFor("the phone screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        PhoneActivity phone = next(login, PhoneActivity.class);
        type(phone, R.id.phone_edit_text, "+971509998877");
        click(phone, R.id.submit_phone);
        waitFor("the error", () -> MainActivity.poplang[44].equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(phone.isFinishing());

        server.fail("mfinishforgot");
        // NewPass is built directly rather than through ForgotPassActivity, so no reset request
        // comes before it.
        NewPass newPass = Robolectric.buildActivity(NewPass.class).setup().get();
        type(newPass, R.id.code_edit_text, "1234");
        type(newPass, R.id.password_edit_text, "newsecret");
        type(newPass, R.id.confirm_edit_text, "newsecret");
        click(newPass, R.id.submit);
        waitFor("the error", () -> MainActivity.poplang[26].equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(NewPass.dialog.isShowing());
    }
}
