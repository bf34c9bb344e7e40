/*
 * A started service that fetches the device's Firebase instance token, posts it to the server,
 * records whether the server accepted it, and then stops itself. Control runs from onStart to the
 * asynchronous onComplete callback, then to sendTokenFcm, and finally to onLoadDataComplete
 * through DataManager. stopSelf is reached on the failure path of onComplete and on every call of
 * onLoadDataComplete.
 */
package com.vn.belvalio.guitar.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.vn.belvalio.guitar.interfaces.OnLoadDataCompleteListener;
import com.vn.belvalio.guitar.managers.DataManager;
import com.vn.belvalio.guitar.models.Account;
import com.vn.belvalio.guitar.models.RequestServer;

import java.util.HashMap;
import java.util.Objects;

import org.json.JSONObject;

public class RegisterReceiveNotificationService extends Service implements OnCompleteListener<InstanceIdResult>,
        OnLoadDataCompleteListener {
    private static final String TAG = "Register FCM";

    /**
     * Returning null means the service can only be started, not bound.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(this);
    }

    @Override
    public void onComplete(Task<InstanceIdResult> task) {
        // On failure no request is sent and the service stops at once.
        if (!task.isSuccessful()) {
            Log.w(TAG, "getInstanceId failed", task.getException());
            stopSelf();
            return;
        }
        String token = Objects.requireNonNull(task.getResult()).getToken();
        Log.d(TAG, "Token FCM: " + token);
        sendTokenFcm(token);
    }

    private void sendTokenFcm(String token) {
        DataManager dataManager = DataManager.getInstance();
        RequestServer requestServer = new RequestServer();
        HashMap<String, String> paramsBody = new HashMap<>();
        paramsBody.put("token", token);
        requestServer.paramsBody = paramsBody;
        requestServer.method = RequestServer.Method.POST;
        requestServer.path = RequestServer.Path.SEND_FCM_TOKEN;
        // This service is the listener, so the server's reply arrives in onLoadDataComplete below.
        dataManager.loadData(requestServer, this);
    }

    @Override
    public void onLoadDataComplete(int statusCode, RequestServer.Path path, Object obj) {
        if (obj != null) {
            if (RequestServer.Path.SEND_FCM_TOKEN == path) {
                try {
                    String result = (String) obj;
                    JSONObject jsonObject = new JSONObject(result);
                    // optInt gives 0 when "value" is absent or not numeric, so only exactly 1
                    // marks the token as sent. For example, {"value":1} gives true, while
                    // {"value":0} or {} gives false.
                    int value = jsonObject.optInt("value");
                    Account.getInstance().setSentTokenFCM(1 == value);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        stopSelf();
    }
}
