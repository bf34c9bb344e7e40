/*
 * Robolectric tests of the push-notification path. Logging in through AppHost must start
 * RegisterReceiveNotificationService unless the Account singleton already marks the FCM token as
 * sent, and the started service must set that mark and then stop itself.
 * AppFirebaseMessagingService must post a notification only for messages that carry a notification
 * part. The login tests read the shadow application's queue of started services, and the push
 * tests read the shadow NotificationManager.
 */
package com.vn.belvalio.guitar.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.vn.belvalio.guitar.AppHost;
import com.vn.belvalio.guitar.models.Account;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RegisterReceiveNotificationServiceTest {

    @Rule
    public final AppHost app = new AppHost();


    /**
     * Returns every notification posted so far, as recorded by Robolectric's shadow of the
     * application's NotificationManager.
     */
    private static List<Notification> notifications() {
        Application application = RuntimeEnvironment.getApplication();
        return shadowOf(application.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    @Test
    public void loginSendsTheInstanceToken() throws Exception {
        Account account = Account.getInstance();
        // Precondition: the token must not be marked as sent yet, or login would start no service,
        // as the second test shows.
        assertFalse(account.isSentTokenFCM());
        AppHost.logIn(AppHost.EMAIL, AppHost.PASSWORD);

        // The host runs the service that the login started.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(RegisterReceiveNotificationService.class.getName(), started.getComponent().getClassName());
        // Robolectric only records started services and does not run them, so the test builds the
        // service from the captured intent and drives onCreate and onStartCommand itself (flags 0,
        // start id 1).
        RegisterReceiveNotificationService service = Robolectric
                .buildService(RegisterReceiveNotificationService.class, started).create().startCommand(0, 1).get();
        // Polls the account flag through AppHost.waitFor before checking that the service stopped
        // itself.
        AppHost.waitFor(account::isSentTokenFCM);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void loginAfterTheTokenWasSentStartsNoService() throws Exception {
        // Marking the token as sent before login means no intent should be queued.
        Account.getInstance().setSentTokenFCM(true);
        AppHost.logIn(AppHost.EMAIL, AppHost.PASSWORD);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void pushWithANotificationPartShowsIt() {
        AppFirebaseMessagingService service = Robolectric.buildService(AppFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage("server", null,
                new RemoteMessage.Notification("Bài giảng mới", "Vào học bài Hợp âm Đô trưởng")));
        List<Notification> shown = notifications();
        assertEquals(1, shown.size());
        assertEquals("Bài giảng mới", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Vào học bài Hợp âm Đô trưởng", shown.get(0).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void pushWithDataOnlyShowsNothing() {
        AppFirebaseMessagingService service = Robolectric.buildService(AppFirebaseMessagingService.class).create().get();
        // Only a data map and no notification part, so nothing may be shown.
        service.onMessageReceived(new RemoteMessage("server", Map.of("id", "7"), null));
        assertTrue(notifications().isEmpty());
    }
}
