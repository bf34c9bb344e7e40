// Stand-in for Google's Firebase instance id service, which needs Google Play services and Google's
// servers that no machine here has: the token is a random UUID made on first use and kept on the
// device in SharedPreferences, so it stays the same until the app's data is cleared.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.vn.belvalio.guitar.AppController;

import java.util.UUID;

public final class FirebaseInstanceId {
    private static final String PREFS = "FirebaseInstanceId";
    private static final String KEY_TOKEN = "token";
    private static FirebaseInstanceId instance;

    private FirebaseInstanceId() {
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    /**
     * A completed task holding the token; it fails when the application has not been created yet,
     * since the token is kept in the application's preferences.
     */
    public Task<InstanceIdResult> getInstanceId() {
        Context context = AppController.getInstance();
        if (context == null) {
            return Tasks.forException(new IllegalStateException("the application is not created yet"));
        }
        synchronized (FirebaseInstanceId.class) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            String token = prefs.getString(KEY_TOKEN, null);
            if (token == null) {
                token = UUID.randomUUID().toString();
                prefs.edit().putString(KEY_TOKEN, token).commit();
            }
            return Tasks.forResult(new InstanceIdResult(token));
        }
    }
}
