package com.vn.belvalio.guitar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;

import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.vn.belvalio.guitar.activities.LoginActivity;
import com.vn.belvalio.guitar.constraints.KeyData;
import com.vn.belvalio.guitar.managers.DataManager;
import com.vn.belvalio.guitar.models.Account;
import com.vn.belvalio.guitar.models.RequestServer;
import com.vn.belvalio.guitar.webservices.DataLoader;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Does what the Android host does around the app's process and Robolectric leaves out: at the
 * start the content providers that the manifest declares (Picasso's context, the process
 * lifecycle) are created; at the end the process goes, and with it its loads under way and the
 * statics that a new process would not have. Each test holds one: {@code @Rule public final AppHost app = new AppHost();}
 */
public final class AppHost extends ExternalResource {
    /** The account that the stand-in server's data.json seeds. */
    public static final String EMAIL = "hocvien@example.com";
    public static final String PASSWORD = "123456";
    private static final String[][] SINGLETONS = {
            {"com.vn.belvalio.guitar.models.Account", "account"},
            {"com.vn.belvalio.guitar.managers.AppConfigManager", "appConfigManager"},
            {"com.vn.belvalio.guitar.managers.DataManager", "dataManager"},
            {"com.squareup.picasso.Picasso", "singleton"},
    };

    @Override
    @SuppressWarnings("unchecked")
    protected void before() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ProviderInfo[] providers = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        for (ProviderInfo provider : providers) {
            Robolectric.setupContentProvider((Class<ContentProvider>) Class.forName(provider.name), provider.authority);
        }
    }

    @Override
    protected void after() {
        try {
            // The loads still under way end here, so that no answer reaches the next test's main looper.
            while (Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t instanceof DataLoader)) {
                Thread.sleep(20);
            }
            for (String[] singleton : SINGLETONS) {
                set(Class.forName(singleton[0]), null, singleton[1], null);
            }
            ProcessLifecycleOwner owner = (ProcessLifecycleOwner) ProcessLifecycleOwner.get();
            set(ProcessLifecycleOwner.class, owner, "mRegistry", new LifecycleRegistry(owner));
            set(ProcessLifecycleOwner.class, owner, "mStartedCounter", 0);
            set(ProcessLifecycleOwner.class, owner, "mResumedCounter", 0);
            set(ProcessLifecycleOwner.class, owner, "mPauseSent", true);
            set(ProcessLifecycleOwner.class, owner, "mStopSent", true);
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Class<?> type, Object owner, String name, Object value) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(owner, value);
    }

    /**
     * Signs in as a user would through LoginActivity, which LoginActivity opens with the account's
     * name and password, and waits for the stand-in server's answer.
     */
    public static LoginActivity logIn(String email, String password) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .putExtra(KeyData.KEY_ACCOUNT_NAME, email)
                .putExtra(KeyData.KEY_ACCOUNT_PASS, password);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        waitFor(Account.getInstance()::isLoggedIn);
        return activity;
    }

    /** Opens the screen that the given one started last, as the host would. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Sends the app's own request through DataManager and waits for the stand-in server's answer. */
    public static String send(RequestServer.Path path, String id, Map<String, String> body) throws InterruptedException {
        RequestServer request = new RequestServer();
        request.method = RequestServer.Method.POST;
        request.path = path;
        request.paramsBody = new HashMap<>(body);
        if (id != null) {
            request.paramsQuery = new HashMap<>(Map.of("id", id));
        }
        Object[] reply = {null};
        DataManager.getInstance().loadData(request, (code, p, data) -> reply[0] = String.valueOf(data));
        waitFor(() -> reply[0] != null);
        return (String) reply[0];
    }

    /** Registers a new account of its own, with the body RegisterActivity sends, and gives its email. */
    public static String register() throws InterruptedException {
        String email = "acc" + System.nanoTime() + "@example.com";
        send(RequestServer.Path.REGISTER, null, Map.of("Email", email, "Phone", "0900000000",
                "PassWord", PASSWORD, "ConfirmPassword", PASSWORD, "FullName", "Học viên thử"));
        return email;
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
