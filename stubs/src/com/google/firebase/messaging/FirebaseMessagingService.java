// Stand-in for Google's Firebase Cloud Messaging, which needs Google Play services and Google's
// servers that no machine here has: the service base class the app extends. Nothing here receives
// messages from outside; onMessageReceived runs only when something in the process calls it.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }
}
