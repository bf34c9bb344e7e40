/*
 * Robolectric tests of signing in. typeAndGo fills the name and password fields and presses go,
 * then each test checks the Account singleton and what the screen started. A successful sign-in
 * must open MainActivity, finish the login screen, tell registered listeners and keep the
 * credentials. Empty fields send nothing, and a wrong password shows the error and clears the
 * remember flag. Other tests cover a screen destroyed while signing in and a skip from the splash
 * screen that leaves a guest, who is asked to sign in when tapping a lock.
 */
package com.vn.belvalio.guitar.activities;

import static com.vn.belvalio.guitar.activities.ChaptersActivityTest.allAnswered;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.vn.belvalio.guitar.AppHost;
import com.vn.belvalio.guitar.R;
import com.vn.belvalio.guitar.models.Account;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Rule
    public final AppHost app = new AppHost();

    /**
     * Both fields are written on every call, so one empty argument leaves that field empty even
     * after an earlier call filled it.
     */
    private static void typeAndGo(LoginActivity login, String name, String pass) {
        ((EditText) login.findViewById(R.id.activity_login_edtName)).setText(name);
        ((EditText) login.findViewById(R.id.activity_login_edtPass)).setText(pass);
        login.findViewById(R.id.activity_login_btGo).performClick();
    }

    @Test
    public void rotatedWhileLoggingInTheLateAnswerIsIgnored() throws Exception {
        ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup();
        typeAndGo(c.get(), AppHost.EMAIL, AppHost.PASSWORD);
        // The screen is destroyed before the reply arrives; the test fails only if that late reply
        // throws.
        c.destroy();
        allAnswered();
    }

    @Test
    public void typedCredentialsOpenMainAndAreRemembered() throws Exception {
        // A one-element array lets the anonymous listener store a value, since it can only capture
        // locals that are effectively final.
        Account.User[] told = {null};
        Account.AccountStateChangeListener observer = new Account.AccountStateChangeListener();
        observer.setOnAccountStateChangeListener(new Account.AccountStateChangeListener.OnAccountStateChangeListener() {
            @Override
            public void onAccountLoggedIn(Account.User user) {
                told[0] = user;
            }

            @Override
            public void onAccountLoggedOut() {
            }
        });
        // The observer is registered before the login screen exists, so it cannot miss the
        // signed-in event.
        Account.getInstance().registerReceiveAccountStateChange(observer);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        typeAndGo(login, AppHost.EMAIL, AppHost.PASSWORD);
        // peekNextStartedActivity leaves the intent in place, so getNextStartedActivity below
        // still returns it.
        AppHost.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);

        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
        Account account = Account.getInstance();
        assertTrue(account.isLoggedIn());
        assertEquals("Nguyễn Văn Học", account.getUser().name);
        // assertSame requires the listener to receive the same User object the account holds, not
        // a copy.
        assertSame(account.getUser(), told[0]);
        assertTrue(account.isRemember());
        assertEquals(AppHost.EMAIL, account.getUserName());
        assertEquals(AppHost.PASSWORD, account.getPassword());
    }

    @Test
    public void emptyFieldSendsNothingAndWrongPasswordShowsLoginError() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Account account = Account.getInstance();
        // The expected text comes from the app's resources, so the check does not depend on its
        // wording.
        String emptyMessage = login.getString(R.string.text_msg_name_or_pass_is_empty);

        typeAndGo(login, "", AppHost.PASSWORD);
        assertEquals(emptyMessage, ShadowToast.getTextOfLatestToast());
        typeAndGo(login, AppHost.EMAIL, "");
        assertEquals(emptyMessage, ShadowToast.getTextOfLatestToast());
        // Sending shows the loading dialog; nothing was sent.
        assertNull(ShadowDialog.getLatestDialog());

        // remember is set first, so the later assertFalse shows that the failed sign-in cleared
        // it.
        account.remember(true);
        typeAndGo(login, AppHost.EMAIL, "sai-mat-khau");
        String error = login.getString(R.string.text_error_login);
        // Earlier toasts stay the latest until the error arrives, so the wait compares against the
        // error text.
        AppHost.waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(account.isLoggedIn());
        assertFalse(account.isRemember());
        // The loading dialog shown for the send must be closed after the failure.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void skipReachesMainAsGuestWhoMustLogInToTick() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash screen shows a dialog while it loads, and Skip is pressed only after that
        // dialog has closed.
        AppHost.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        splash.findViewById(R.id.activity_splash_btSkip).performClick();
        // The login screen is built from the intent that Skip started, and it goes straight on to
        // MainActivity with no input.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        Account account = Account.getInstance();
        assertTrue(account.getUser().isGuest);
        assertFalse(account.isLoggedIn());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        View newest = main.findViewById(R.id.fragment_home_frCurriculumNew);
        TextView name = newest.findViewById(R.id.row_recycler_view_curriculum_tvName);
        // The tag on the name view is set once the newest-curriculum card is filled, so the lock
        // is tapped only after that.
        AppHost.waitFor(() -> name.getTag() != null);
        newest.findViewById(R.id.row_recycler_view_curriculum_imvLock).performClick();
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // isShown is true only when the button and all of its parents are visible and attached.
        assertTrue(dialog.findViewById(R.id.view_notification_login_btLogin).isShown());
    }
}
