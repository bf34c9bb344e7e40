package com.vn.belvalio.guitar;

import android.app.Application;
import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does what the Android host does when the app's process starts and Robolectric leaves out: it
 * creates the content providers that the manifest declares (Picasso's context, the process
 * lifecycle).
 */
public final class AppHost {
    private AppHost() {
    }

    @SuppressWarnings("unchecked")
    public static AppController start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ProviderInfo[] providers = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        for (ProviderInfo provider : providers) {
            Robolectric.setupContentProvider((Class<ContentProvider>) Class.forName(provider.name), provider.authority);
        }
        return (AppController) app;
    }

    /** Runs the main looper until the condition holds: the app's loads answer from their own threads. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            Thread.sleep(20);
        }
    }
}
