/*
 * Checks the reminder the app schedules when a signed-in user leaves it. It must be an RTC_WAKEUP
 * alarm about three days ahead whose firing shows a notification; it is cancelled when a screen
 * comes back; and it is absent when nobody signed in. Each test moves screens through
 * ActivityController in the host's order, so the process lifecycle sees the app start and stop. It
 * reads the alarm and notification managers through Robolectric shadows.
 */
package com.vn.belvalio.guitar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.vn.belvalio.guitar.activities.LoginActivity;
import com.vn.belvalio.guitar.activities.MainActivity;
import com.vn.belvalio.guitar.activities.SplashActivity;
import com.vn.belvalio.guitar.constraints.KeyData;
import com.vn.belvalio.guitar.services.AppFirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

    /**
     * It resets the signed-in account and the process lifecycle counters after each test, so one
     * test's state does not reach the next.
     */
    @Rule
    public final AppHost app = new AppHost();

    private final Application application = RuntimeEnvironment.getApplication();

    private ShadowAlarmManager alarms() {
        return shadowOf(application.getSystemService(AlarmManager.class));
    }

    /** Signs in as the host runs it: the login screen gives way to MainActivity, which stays in front. */
    private static ActivityController<MainActivity> logInToMain() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .putExtra(KeyData.KEY_ACCOUNT_NAME, AppHost.EMAIL)
                .putExtra(KeyData.KEY_ACCOUNT_PASS, AppHost.PASSWORD);
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class, intent).setup();
        // LoginActivity finishes itself after the sign-in, and its last started intent is the one
        // used for MainActivity.
        AppHost.waitFor(login.get()::isFinishing);
        // As on a device, login pauses first and stops only after MainActivity has started. This
        // keeps the process lifecycle's count of started screens above zero, so no leaving is
        // reported during the handover.
        login.pause();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(login.get()).getNextStartedActivity()).setup();
        login.stop().destroy();
        return main;
    }

    /** The user leaves the app; the process lifecycle reports the stop a moment later. */
    private static void leave(ActivityController<?> screen) {
        screen.pause().stop();
        // The process lifecycle reports the stop after a delay, and moving the main looper's clock
        // a second ahead lets that report run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void leavingTheAppLoggedInSetsAReminderThatNotifies() throws Exception {
        ActivityController<MainActivity> main = logInToMain();
        long left = System.currentTimeMillis();
        leave(main);

        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        long due = alarm.triggerAtTime - left;
        // left is taken before leaving, so due is measured from that moment. Three days is
        // 259,200,000 ms, and the alarm must fall within 60,000 ms of it.
        assertTrue(due + " ms", Math.abs(due - TimeUnit.DAYS.toMillis(3)) < TimeUnit.MINUTES.toMillis(1));

        // The host fires the alarm three days later.
        alarms().fireAlarm(alarm);
        // Lets the work started by the fired alarm run on the main looper before the notifications
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<Notification> shown = shadowOf(application.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals(application.getString(R.string.text_title_remind_notification_default),
                shown.get(0).extras.getString(Notification.EXTRA_TITLE));

        // A push shown beside it: a tap on each opens the app, whichever comes first.
        Robolectric.buildService(AppFirebaseMessagingService.class).create().get().onMessageReceived(
                new RemoteMessage("server", null, new RemoteMessage.Notification("Bài giảng mới", "Vào học")));
        // getNextStartedActivity consumes the intent it returns, so each pass checks only the
        // start caused by that tap.
        for (Notification each : shadowOf(application.getSystemService(NotificationManager.class)).getAllNotifications()) {
            each.contentIntent.send();
            assertEquals(SplashActivity.class.getName(), shadowOf(application).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void comingBackCancelsTheReminder() throws Exception {
        ActivityController<MainActivity> main = logInToMain();
        leave(main);
        assertEquals(1, alarms().getScheduledAlarms().size());
        // Bringing MainActivity back to the front is what must remove the scheduled alarm.
        main.start().resume();
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }

    @Test
    public void leavingWithoutLoggingInSetsNoReminder() throws Exception {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // Waits for the splash screen's dialog to close, so start-up has ended before the user
        // leaves.
        AppHost.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        leave(splash);
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }
}
