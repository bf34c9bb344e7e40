/*
 * Checks the launcher screen: its three buttons with their Vietnamese labels, the config it loads,
 * where each button leads and what each started intent carries. It also checks the automatic login
 * of a remembered account. Each test builds its splash with startSplash, which returns once the
 * dialog shown during start-up has closed.
 */
package com.vn.belvalio.guitar.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.vn.belvalio.guitar.AppHost;
import com.vn.belvalio.guitar.R;
import com.vn.belvalio.guitar.managers.AppConfigManager;
import com.vn.belvalio.guitar.models.Account;
import com.vn.belvalio.guitar.models.RequestServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Rule
    public final AppHost app = new AppHost();

    private static SplashActivity startSplash() throws Exception {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // getLatestDialog is read on every check, so the wait follows whichever dialog was shown
        // last.
        AppHost.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        return activity;
    }

    @Test
    public void launcherShowsLoginRegisterAndSkip() throws Exception {
        SplashActivity activity = startSplash();
        // The ids and words arrays are paired by index, and each button must be visible with its
        // own label.
        int[] ids = {R.id.activity_splash_btLogin, R.id.activity_splash_btRegister, R.id.activity_splash_btSkip};
        String[] words = {"Đăng nhập", "Đăng ký", "Bỏ qua"};
        for (int i = 0; i < ids.length; i++) {
            Button button = activity.findViewById(ids[i]);
            assertEquals(View.VISIBLE, button.getVisibility());
            assertEquals(words[i], button.getText().toString());
        }
        // Showing the buttons alone must not finish the splash; a choice or a remembered account
        // does that.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void configFromServerKeepsFeaturesOfThisVersion() throws Exception {
        startSplash();
        AppConfigManager config = AppConfigManager.getInstance();
        // After start-up with the config loaded, all four flags read true; the call below then
        // feeds in a config response by hand.
        assertTrue(config.showActionLink && config.checkLevelUser && config.showImageThumbLesson && config.showContentBanner);
        // The server's sVersion "1.0.6" turns every feature flag off.
        config.onLoadDataComplete(200, RequestServer.Path.CONFIG, "[{\"sVersion\":\"1.0.6\"}]");
        assertFalse(config.showActionLink || config.checkLevelUser || config.showImageThumbLesson || config.showContentBanner);
    }

    @Test
    public void loginRegisterAndSkipLeadOnToTheirScreens() throws Exception {
        int[] buttons = {R.id.activity_splash_btLogin, R.id.activity_splash_btRegister, R.id.activity_splash_btSkip};
        Class<?>[] screens = {LoginActivity.class, RegisterActivity.class, LoginActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            // Each button gets a new splash, since each click finishes the splash it was made on.
            SplashActivity splash = startSplash();
            splash.findViewById(buttons[i]).performClick();
            assertTrue(splash.isFinishing());
            Intent next = shadowOf(splash).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            // Only Skip signs in as a guest; Register knows it came from the splash (back leads here).
            assertEquals(i == 2, next.getBooleanExtra("skip", false));
            // Register gets 1 under "name"; the other two carry no such extra and read the -1
            // default.
            assertEquals(i == 1 ? 1 : -1, next.getIntExtra("name", -1));
        }
    }

    @Test
    public void rememberedAccountGoesOnToLogIn() throws Exception {
        Account account = Account.getInstance();
        // A saved account with remember set makes the splash finish at once and head to the login.
        account.saveAccount(AppHost.EMAIL, AppHost.PASSWORD);
        account.remember(true);
        SplashActivity splash = startSplash();
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        // Building the login from that intent logs the saved account in without any typing.
        Robolectric.buildActivity(LoginActivity.class, next).setup();
        AppHost.waitFor(account::isLoggedIn);
        assertEquals(AppHost.EMAIL, account.getUser().account);
    }
}
