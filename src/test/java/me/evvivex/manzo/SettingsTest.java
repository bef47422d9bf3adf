/*
 * Drives the notification, settings, contact, comment card and privacy policy screens through
 * MainActivity's menu entries 4 to 8, plus the terms, profile and chat screens through
 * SettingsActivity's buttons, all with Robolectric against AppTestBase's server. Started
 * activities are fetched with next(), replies are awaited with waitFor, and results are read from
 * views or from toasts compared with entries of MainActivity.poplang. Form validation is checked
 * right after the click, because a refused form toasts without a request. Server errors come from
 * failing named endpoints or stopping the server. The language test writes a preference that a
 * later startApp reads back.
 */
package me.evvivex.manzo;

import static me.evvivex.manzo.AccountTest.click;
import static me.evvivex.manzo.AccountTest.logIn;
import static me.evvivex.manzo.AccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zopim.android.sdk.prechat.ZopimChatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Job 9: settings, contact us, notifications, comment card, terms. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppTestBase {

    static String title(android.app.Activity a) {
        // Each screen here has a lblheadertitle header, which is how the language of every screen
        // is checked.
        return ((TextView) a.findViewById(R.id.lblheadertitle)).getText().toString();
    }

    static String termsUrl(TermsActivity terms) {
        // TermsActivity holds its WebView as the first child of myView. The shadow's last loaded
        // URL shows which terms page was requested.
        return shadowOf((WebView) ((LinearLayout) terms.findViewById(R.id.myView)).getChildAt(0)).getLastLoadedUrl();
    }

    @Test
    public void theLanguageSwitchChangesEveryScreenAndIsKeptAtTheNextStart() {
        // Built directly rather than with startApp, so the same controller can be paused and
        // resumed later.
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = app.get();
        // Waiting for the categories makes sure the menu has loaded before settings opens.
        waitFor("the categories", () -> main.categoriesList.getAdapter() != null);
        main.openMenuEntry(5);
        SettingsActivity settings = next(main, SettingsActivity.class);
        assertEquals("Settings", title(settings));
        // Choosing Arabic finishes this settings screen and starts a new one, so the title is read
        // from the new instance.
        click(settings, R.id.arabic);
        SettingsActivity arabic = next(settings, SettingsActivity.class);
        assertTrue(settings.isFinishing());
        assertEquals("الإعدادات", title(arabic));
        click(arabic, R.id.btnterms);
        assertTrue(termsUrl(next(arabic, TermsActivity.class)).endsWith("layout=termsar&format=raw"));

        app.pause().resume(); // back on the menu, which rebuilds itself in Arabic
        // Resuming replaces the MainActivity instance. The test waits for a different instance
        // whose categories have reloaded, then reads every view from it.
        waitFor("the rebuilt menu", () -> app.get() != main && app.get().categoriesList.getAdapter() != null);
        MainActivity shown = app.get();
        assertEquals("القائمة", shown.title.getText().toString());
        assertTrue(MainActivityTest.row(shown.categoriesList, 0).contains("برغر"));
        shown.loginBtn.performClick();
        assertEquals("تسجيل الدخول", title(next(shown, LoginActivity.class)));
        shown.openMenuEntry(8);
        assertTrue(texts(next(shown, PolicyActivity.class).findViewById(R.id.termsText)).contains("الخصوصية"));

        MainActivity.mylang = "en"; // the next start reads the kept choice
        MainActivity again = startApp();
        // startApp sets mylang from the saved preference, so ar proves the choice was kept.
        assertEquals("ar", MainActivity.mylang);
        assertEquals("القائمة", again.title.getText().toString());
    }

    @Test
    public void settingsLeadToProfileAddressesPasswordTermsAndChat() {
        MainActivity main = startApp();
        main.openMenuEntry(5);
        SettingsActivity settings = next(main, SettingsActivity.class);
        // Before login, manage_profile leads to LoginActivity instead of the profile.
        click(settings, R.id.manage_profile);
        next(settings, LoginActivity.class);
        // logIn works on main, so the settings activity stays open and its next click sees the
        // logged-in user.
        logIn(main, "sara@example.com", "secret1");

        click(settings, R.id.manage_profile);
        // Only the Intent is checked here, since that profile is never built; it must carry user
        // id 7.
        Intent profile = shadowOf(settings).getNextStartedActivity();
        assertEquals(MyProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(7, profile.getIntExtra("userId", 0));
        click(settings, R.id.manage_address);
        MyProfileActivity addresses = next(settings, MyProfileActivity.class);
        // manage_address opens MyProfileActivity with the address list loaded and no account name
        // field.
        assertTrue(MainActivityTest.row(ProfileTest.waitForList(addresses, R.id.addresses_lv), 0).contains("Home"));
        assertEquals(null, addresses.findViewById(R.id.full_name_edit_text));
        click(settings, R.id.change_password);
        assertEquals(7, shadowOf(settings).getNextStartedActivity().getIntExtra("userId", 0));

        click(settings, R.id.btnterms);
        TermsActivity terms = next(settings, TermsActivity.class);
        // In English the terms page is the plain terms layout on the server's base URL.
        assertEquals(server.baseUrl() + "index.php?option=com_helloworld&view=zwz&layout=terms&format=raw", termsUrl(terms));

        click(settings, R.id.btnchat);
        ZopimChatActivity chat = next(settings, ZopimChatActivity.class);
        assertTrue(AppTestBase.texts(chat.getWindow().getDecorView()).contains("chat"));
    }

    /** The contact form, filled in and sent. */
    static ContactUsActivity contactUs(MainActivity main) {
        // Fills every field, picks city entry 2 and sends. The reply arrives on another thread, so
        // callers do their own waiting.
        main.openMenuEntry(6);
        ContactUsActivity contact = next(main, ContactUsActivity.class);
        type(contact, R.id.name, "Sara");
        type(contact, R.id.email, "sara@example.com");
        type(contact, R.id.phone, "0501234567");
        type(contact, R.id.message, "Great burgers");
        ((Spinner) contact.findViewById(R.id.city)).setSelection(2);
        click(contact, R.id.send);
        return contact;
    }

    @Test
    public void contactUsSendsTheMessage() {
        MainActivity main = startApp();
        ContactUsActivity contact = contactUs(main);
        // The activity finishes only on a successful reply, so waiting on isFinishing waits for
        // the server before reading the poplang[25] toast.
        waitFor("the reply", contact::isFinishing);
        assertEquals(MainActivity.poplang[25], ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void notificationsListTheBackendsNotifications() {
        MainActivity main = startApp();
        main.openMenuEntry(4);
        NotificationsActivity notifications = next(main, NotificationsActivity.class);
        ListView list = (ListView) notifications.findViewById(R.id.notList);
        waitFor("the notifications", () -> list.getAdapter() != null);
        // The server lists two notifications, and the second row holds the voucher text.
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(MainActivityTest.row(list, 1).contains("Use the voucher WELCOME10"));
    }

    @Test
    public void theCommentCardIsSent() {
        MainActivity main = startApp();
        main.openMenuEntry(7);
        CommentCardActivity card = next(main, CommentCardActivity.class);
        type(card, R.id.full_name, "Sara");
        type(card, R.id.mobile, "0501234567");
        type(card, R.id.comment_email, "sara@example.com");
        type(card, R.id.comment_comment, "Hot and fresh");
        click(card, R.id.submit_comment);
        // As with contact, finishing marks a successful reply, and the toast must be poplang[29].
        waitFor("the reply", card::isFinishing);
        assertEquals(MainActivity.poplang[29], ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void contactAndCommentFormsRefuseMissingFieldsAndABadEmail() {
        MainActivity main = startApp();
        main.openMenuEntry(6);
        ContactUsActivity contact = next(main, ContactUsActivity.class);
        type(contact, R.id.name, "Sara");
        type(contact, R.id.phone, "0501234567");
        type(contact, R.id.email, "sara@example");
        type(contact, R.id.message, "Hello");
        click(contact, R.id.send); // no subject chosen
        // With the spinner left on its first entry, the form is refused with poplang[20] before
        // the email is looked at.
        assertEquals(MainActivity.poplang[20], ShadowToast.getTextOfLatestToast());
        ((Spinner) contact.findViewById(R.id.city)).setSelection(1);
        click(contact, R.id.send);
        // Once a subject is chosen, the email without a domain ending is refused with poplang[0].
        assertEquals(MainActivity.poplang[0], ShadowToast.getTextOfLatestToast());
        type(contact, R.id.email, "sara@example.com");
        type(contact, R.id.phone, "05012");
        click(contact, R.id.send);
        // A five-digit phone is refused with poplang[20], the same message as a missing subject.
        assertEquals(MainActivity.poplang[20], ShadowToast.getTextOfLatestToast());
        // Every attempt was refused locally, so the form never went out and the activity stays
        // open.
        assertFalse(contact.isFinishing());

        main.openMenuEntry(7);
        CommentCardActivity card = next(main, CommentCardActivity.class);
        type(card, R.id.full_name, "Sara");
        type(card, R.id.comment_email, "sara@example.com");
        click(card, R.id.submit_comment);
        // The mobile is still empty, so the card is refused with poplang[20].
        assertEquals(MainActivity.poplang[20], ShadowToast.getTextOfLatestToast());
        type(card, R.id.mobile, "0501234567");
        type(card, R.id.comment_email, "sara.example.com");
        click(card, R.id.submit_comment);
        // An email without @ is refused with poplang[0].
        assertEquals(MainActivity.poplang[0], ShadowToast.getTextOfLatestToast());
        assertFalse(card.isFinishing());
    }

    @Test
    public void notificationsLeaveNoDialogWhenTheServerIsDown() {
        MainActivity main = startApp();
        // The server is stopped before notifications open, so its request fails at connection
        // level, and the static progress dialog must still close.
        server.stop();
        main.openMenuEntry(4);
        next(main, NotificationsActivity.class);
        waitFor("the failure", () -> !NotificationsActivity.progress.isShowing());
    }

    @Test
    public void contactCommentAndNotificationsShowTheErrorWhenTheServerAnswersAnError() {
        MainActivity main = startApp();
        // All three endpoints answer errors, and each screen is then checked in turn.
        server.fail("sendemail");
        server.fail("submitcomment");
        server.fail("mgetnotificationsj");
        ContactUsActivity contact = contactUs(main);
        waitFor("the error", () -> MainActivity.poplang[26].equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ContactUsActivity.dialog.isShowing());
        assertFalse(contact.isFinishing());

        // Clearing the contact error toast means the next wait only matches the comment card's own
        // error.
        ShadowToast.reset();
        main.openMenuEntry(7);
        CommentCardActivity card = next(main, CommentCardActivity.class);
        type(card, R.id.full_name, "Sara");
        type(card, R.id.mobile, "0501234567");
        type(card, R.id.comment_email, "sara@example.com");
        click(card, R.id.submit_comment);
        waitFor("the error", () -> MainActivity.poplang[26].equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(card.isFinishing());

        main.openMenuEntry(4);
        next(main, NotificationsActivity.class);
        waitFor("the error", () -> !NotificationsActivity.progress.isShowing());
    }
}
