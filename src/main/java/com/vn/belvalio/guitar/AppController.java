/*
 * Sets up the whole app: it keeps a static reference to itself, forces a Vietnamese locale, and
 * watches the process lifecycle to manage a reminder alarm. When the app goes to the background
 * and the user is logged in, it schedules a broadcast to RemindNotificationReceiver three days
 * ahead. When the app comes back to the foreground, it cancels that broadcast. Both steps use the
 * same PendingIntent created in onCreate, so onCreate must run before either lifecycle callback.
 */
package com.vn.belvalio.guitar;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDexApplication;

import com.vn.belvalio.guitar.models.Account;
import com.vn.belvalio.guitar.receivers.RemindNotificationReceiver;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class AppController extends MultiDexApplication implements LifecycleObserver {
    public static final String URL_SERVER_DATA = "https://api.lesson-host.example/api/music/";
    /**
     * Can be overridden with the JVM system property "guitar.server.upload"; otherwise it falls
     * back to the same base as URL_SERVER_DATA.
     */
    public static final String URL_SERVER_UPLOAD = System.getProperty("guitar.server.upload", "https://api.lesson-host.example/api/music/");
    public static final int IMAGE_LOADING = R.drawable.ic_loading_color_256dp;
    public static final int IMAGE_LOAD_ERROR = R.drawable.img_image_unavailable;
    /**
     * Three days in milliseconds: 3 × 86,400,000 = 259,200,000.
     */
    private static final long TIME_REMIND = TimeUnit.DAYS.toMillis(3);
    private static final String TAG = "AppController";
    /**
     * Set only in onCreate, so getInstance returns null until the Application has been created.
     */
    private static AppController appController;
    private AlarmManager alarmManager;
    private PendingIntent pdiRemind;

    public static AppController getInstance() {
        return appController;
    }

    static {
        // Runs once when the class loads, before any activity inflates vector resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appController = this;
        // Registers this object for process-wide ON_START and ON_STOP, not per-activity events, so
        // the annotated methods fire only when the app as a whole enters or leaves the foreground.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        Intent intent = new Intent(this, RemindNotificationReceiver.class);
        // Request code 0 with the same Intent yields a matching PendingIntent, so the cancel in
        // onAppForegrounded removes exactly the alarm that onAppBackgrounded set.
        pdiRemind = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Locale locale = new Locale("vi", "VN");
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        // Overrides the device language with vi-VN for resources loaded through the base context.
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onAppForegrounded() {
        writeDebug(TAG, "App Foregrounded");
        alarmManager.cancel(pdiRemind);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onAppBackgrounded() {
        writeDebug(TAG, "App Backgrounded");
        if (Account.getInstance().isLoggedIn()) {
            long nextTime = System.currentTimeMillis() + TIME_REMIND;
            // Example: backgrounded at time T, the reminder fires at T + 259,200,000 ms. Setting
            // the same PendingIntent again replaces the earlier alarm, so repeated backgrounding
            // pushes the reminder forward.
            alarmManager.set(AlarmManager.RTC_WAKEUP, nextTime, pdiRemind);
        }

    }

    public static void writeDebug(String tag, String msg) {
        Log.d(tag, msg);
    }
}
