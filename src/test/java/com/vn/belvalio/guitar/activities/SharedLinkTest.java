/*
 * Checks what happens to a link another app shares into this one. The share intent starts the
 * splash, and the test follows the screens by building each next activity from the intent the
 * previous one started. A user who logs in ends on the video-post form with the link already
 * filled in. A guest who skips is kept at the login with a message.
 */
package com.vn.belvalio.guitar.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SharedLinkTest {
    private static final String LINK = "https://youtu.be/dQw4w9WgXcQ";

    @Rule
    public final AppHost app = new AppHost();

    /** Another app shares a text to this one: the host opens the splash with ACTION_SEND. */
    private static SplashActivity shareLink() throws InterruptedException {
        // The splash is built with this intent as its own, so it sees the same action, type and
        // text extra that a real share would carry.
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, LINK);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, share).setup().get();
        // The splash shows a dialog while it starts, and the helper returns only once the latest
        // dialog is closed, so its buttons are ready to click.
        AppHost.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        return splash;
    }

    @Test
    public void sharedLinkReachesPostVideoAfterLogin() throws Exception {
        SplashActivity splash = shareLink();
        splash.findViewById(R.id.activity_splash_btLogin).performClick();
        // The login is built from the intent the splash started, so whatever the splash put in it
        // about the share goes along with it.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        ((EditText) login.findViewById(R.id.activity_login_edtName)).setText(AppHost.EMAIL);
        ((EditText) login.findViewById(R.id.activity_login_edtPass)).setText(AppHost.PASSWORD);
        login.findViewById(R.id.activity_login_btGo).performClick();
        // The click starts the login asynchronously, so reading the started activities before the
        // account is logged in would find none.
        AppHost.waitFor(Account.getInstance()::isLoggedIn);

        // PostVideoActivity opens on top of MainActivity (the latest start comes first).
        Intent post = shadowOf(login).getNextStartedActivity();
        // Each getNextStartedActivity call takes one intent, so reading the MainActivity intent
        // first would hand the wrong intent to PostVideoActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        PostVideoActivity activity = Robolectric.buildActivity(PostVideoActivity.class, post).setup().get();
        assertEquals(LINK, ((EditText) activity.findViewById(R.id.activity_post_video_edtLink)).getText().toString());
    }

    @Test
    public void guestIsAskedToLogInToShare() throws Exception {
        SplashActivity splash = shareLink();
        splash.findViewById(R.id.activity_splash_btSkip).performClick();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        assertEquals(login.getString(R.string.text_msg_request_login_to_share), ShadowToast.getTextOfLatestToast());
        // Null here means the login started nothing after the toast; for example, it did not go on
        // to the main screen.
        assertNull("the guest stays at the login", shadowOf(login).getNextStartedActivity());
    }
}
