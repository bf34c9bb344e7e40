/*
 * Robolectric tests of the change-password screen. Each test registers a new account, logs in
 * through AppHost, opens the screen, and fills and submits the three password fields through
 * submit. A password the screen accepts is sent in the background. The tests wait for the loading
 * dialog to close before they check the toast and the password held by the Account singleton.
 * Inputs the screen refuses locally must show their message without opening that dialog.
 */
package com.vn.belvalio.guitar.activities;

import static com.vn.belvalio.guitar.activities.ChaptersActivityTest.allAnswered;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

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
public class ChangePasswordActivityTest {

    @Rule
    public final AppHost app = new AppHost();

    /**
     * Sets all three fields on every call, so text left from an earlier case in the loop is always
     * overwritten before the update button's click starts validation.
     */
    private static void submit(ChangePasswordActivity activity, String current, String next, String repeat) {
        ((EditText) activity.findViewById(R.id.activity_change_password_edtPassCurrent)).setText(current);
        ((EditText) activity.findViewById(R.id.activity_change_password_edtPassNew)).setText(next);
        ((EditText) activity.findViewById(R.id.activity_change_password_edtRePassNew)).setText(repeat);
        activity.findViewById(R.id.activity_change_password_btUpdate).performClick();
    }

    @Test
    public void newPasswordIsStoredAndWorksAtNextLogin() throws Exception {
        AppHost.logIn(AppHost.register(), AppHost.PASSWORD);
        ChangePasswordActivity activity = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        submit(activity, AppHost.PASSWORD, "mk-moi-789", "mk-moi-789");
        // The update runs off the main thread, so the test polls until the latest dialog stops
        // showing, which marks that the answer has been handled.
        AppHost.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(activity.getString(R.string.text_label_change_pass_success), ShadowToast.getTextOfLatestToast());
        // A successful change also replaces the password held by Account.getInstance, which a
        // later login uses.
        assertEquals("mk-moi-789", Account.getInstance().getPassword());

        // The next start signs in from the remembered account, now with the new password.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Opening LoginActivity signs in on its own with the remembered account, showing a dialog
        // while it waits. When that closes, the next started activity is MainActivity only if the
        // server accepted the new password.
        AppHost.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void rotatedWhileUpdatingTheLateAnswerIsIgnored() throws Exception {
        AppHost.logIn(AppHost.register(), AppHost.PASSWORD);
        ActivityController<ChangePasswordActivity> c = Robolectric.buildActivity(ChangePasswordActivity.class).setup();
        submit(c.get(), AppHost.PASSWORD, "mk-moi-789", "mk-moi-789");
        // Destroying the screen right after the click acts like a rotation while the request is
        // still out. allAnswered then delivers the late answer and fails if it leaves a dialog
        // showing.
        c.destroy();
        allAnswered();
    }

    @Test
    public void emptyFieldMismatchOrWrongCurrentPasswordShowsItsMessage() throws Exception {
        AppHost.logIn(AppHost.register(), AppHost.PASSWORD);
        ChangePasswordActivity activity = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        // Each row holds the current password, the new one, the repeat and the resource id of the
        // toast it must produce. The rows cover an empty field in each position, then a repeat
        // that does not match.
        Object[][] cases = {
                {"", "mk-moi", "mk-moi", R.string.text_msg_pass_current_empry},
                {AppHost.PASSWORD, "", "mk-moi", R.string.text_msg_pass_new_empty},
                {AppHost.PASSWORD, "mk-moi", "", R.string.text_msg_re_pass_new_empty},
                {AppHost.PASSWORD, "mk-moi", "mk-khac", R.string.text_msg_re_new_pass_not_match},
        };
        for (Object[] c : cases) {
            submit(activity, (String) c[0], (String) c[1], (String) c[2]);
            assertEquals(activity.getString((Integer) c[3]), ShadowToast.getTextOfLatestToast());
            // These inputs are refused before any request, so no loading dialog may be showing
            // afterwards.
            assertFalse("nothing is sent", ShadowDialog.getLatestDialog().isShowing());
        }

        // A wrong current password passes the local checks and goes to the server. Its refusal
        // gives the change-password error, and the stored password stays AppHost.PASSWORD.
        submit(activity, "sai-mat-khau", "mk-moi", "mk-moi");
        AppHost.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(activity.getString(R.string.text_msg_error_change_pass), ShadowToast.getTextOfLatestToast());
        assertEquals(AppHost.PASSWORD, Account.getInstance().getPassword());
    }
}
