/*
 * Logs in, opens MainActivity from the Intent login started, and logs out through the account
 * tab's button. Before logging out it saves the session cookies and asks the server for the user's
 * own board entry through DataManager, proving the session is live. Afterwards it checks that the
 * app returned to SplashActivity, the Account holds no user, the cookie jar is empty for the
 * server, and that replaying the saved cookies no longer identifies anyone.
 */
package com.vn.belvalio.guitar.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.franmontiel.persistentcookiejar.ClearableCookieJar;
import com.vn.belvalio.guitar.AppHost;
import com.vn.belvalio.guitar.R;
import com.vn.belvalio.guitar.activities.LoginActivity;
import com.vn.belvalio.guitar.activities.MainActivity;
import com.vn.belvalio.guitar.activities.SplashActivity;
import com.vn.belvalio.guitar.managers.DataManager;
import com.vn.belvalio.guitar.models.Account;
import com.vn.belvalio.guitar.models.RequestServer;
import com.vn.belvalio.guitar.models.Student;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/** Log out from the account tab of MainActivity (AccountInfoFragment's logout button). */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    @Rule
    public final AppHost app = new AppHost();

    /** Asks the server, through the app's own DataManager and cookies, whose place on the board this is. */
    private static String myPositionName() throws InterruptedException {
        // A POST to MY_POSITION with an empty body goes through the app's DataManager, so it
        // carries whatever cookies the app's jar holds.
        RequestServer request = new RequestServer();
        request.method = RequestServer.Method.POST;
        request.paramsBody = new HashMap<>();
        request.path = RequestServer.Path.MY_POSITION;
        // The callback stores the reply in this one-slot array, which the lambda can write to;
        // waitFor polls until it is filled.
        Object[] reply = new Object[1];
        DataManager.getInstance().loadData(request, (code, path, data) -> reply[0] = data);
        AppHost.waitFor(() -> reply[0] != null);
        // The reply is read as a Student and only its name is returned.
        return ((Student) reply[0]).name;
    }

    @Test
    public void logoutEndsTheSessionClearsCookiesAndReturnsToSplash() throws Exception {
        LoginActivity login = AppHost.logIn(AppHost.EMAIL, AppHost.PASSWORD);
        // Robolectric does not start the next activity, so MainActivity is built from the Intent
        // login queued.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        ClearableCookieJar jar = DataManager.getInstance().getCookieJar();
        HttpUrl server = HttpUrl.get(RequestServer.LoadServer.SERVER_DATA.getUrl());
        // The session cookies are copied out now so they can be put back after logout.
        List<Cookie> session = jar.loadForRequest(server);
        // The server names the signed-in user, proving the session works before logout.
        assertEquals("Nguyễn Văn Học", myPositionName());

        main.findViewById(R.id.item_menu_leader_account).performClick();
        AppHost.waitFor(() -> main.findViewById(R.id.fragment_account_info_btLogout) != null);
        main.findViewById(R.id.fragment_account_info_btLogout).performClick();
        // Logout finishes MainActivity, so assertions wait for that.
        AppHost.waitFor(main::isFinishing);

        assertEquals(SplashActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        Account account = Account.getInstance();
        assertFalse(account.isLoggedIn());
        assertFalse(account.isRemember());
        assertNull(account.getUserName());
        // Logout cleared every cookie the jar holds for the server URL.
        assertTrue(jar.loadForRequest(server).isEmpty());
        // Even with the old session cookie sent again, the server no longer knows the user.
        jar.saveFromResponse(server, session);
        // An empty name shows the server no longer ties the replayed session to a user.
        assertEquals("", myPositionName());
    }
}
