/*
 * A one-shot worker thread that performs a single HTTP request described by a RequestServer,
 * converts the response with DataConverter, and reports back on the main thread. setRequestServer
 * and the listener must be set before start(). run builds the URL and body, executes the call
 * synchronously, and posts a Message whose what is the HTTP status, or -6 on any exception.
 * handleMessage runs on the main looper and passes that status, the request path and the converted
 * object to the listener.
 */
package com.vn.belvalio.guitar.webservices;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.franmontiel.persistentcookiejar.ClearableCookieJar;
import com.vn.belvalio.guitar.AppController;
import com.vn.belvalio.guitar.interfaces.OnLoadDataCompleteListener;
import com.vn.belvalio.guitar.managers.DataManager;
import com.vn.belvalio.guitar.models.RequestServer;

import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class DataLoader extends Thread implements Handler.Callback {
    private OnLoadDataCompleteListener onLoadDataCompleteListener;
    private Handler handler;
    private RequestServer requestServer;

    public DataLoader() {
        // Binding the handler to the main looper makes handleMessage, and so the listener, run on
        // the UI thread even though run() works in the background.
        this.handler = new Handler(Looper.getMainLooper(), this);
    }

    public void setRequestServer(RequestServer requestServer) {
        this.requestServer = requestServer;
    }

    public void setOnLoadDataCompleteListener(
            OnLoadDataCompleteListener onLoadDataCompleteListener
    ) {
        this.onLoadDataCompleteListener = onLoadDataCompleteListener;
    }

    @Override
    public void run() {
        try {
            // Using DataManager's cookie jar means cookies set by earlier responses are sent again
            // with this request.
            ClearableCookieJar cookieJar = DataManager.getInstance().getCookieJar();
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // Only the connect timeout is set, so reads and writes use OkHttp's defaults.
            builder.connectTimeout(10L, TimeUnit.SECONDS);
            builder.cookieJar(cookieJar);
            OkHttpClient client = builder.build();
            Request.Builder builderReq = new Request.Builder();
            builderReq.addHeader(
                    "Content-Type",
                    "application/json"
            );
            builderReq.addHeader(
                    "User-Agent",
                    "Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) coc_coc_browser/82.0.144 Chrome/76.0.3809.144 Safari/537.36"
            );
            String urlRequest = getUrlRequest(requestServer);
            AppController.writeDebug("Url request", urlRequest);
            builderReq.url(urlRequest);
            // Any method other than POST leaves the builder at its default, GET, with no body.
            if (RequestServer.Method.POST == requestServer.method) {
                builderReq.method(
                        requestServer.method.getText(),
                        getRequestBody(requestServer)
                );
            }
            Request req = builderReq.build();
            // execute blocks this worker thread until the response arrives, which is why the call
            // is made here and not on the main thread.
            Response response = client.newCall(req).execute();
            int code = response.code();
            String json = response.body().string();
            AppController.writeDebug("Data Loader - " + requestServer.path.getText(), json);
            // Conversion runs for every status code, so an error response body is converted the
            // same way as a successful one.
            Object data = DataConverter.convertData(requestServer.path, json);
            Message message = new Message();
            message.what = code;
            message.obj = data;
            handler.sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
            AppController.writeDebug("Data Loader - " + requestServer.path.getText(), "Error get JSON");
            Message message = new Message();
            // Status -6 is sent with no obj, so the listener gets that code and null data.
            message.what = -6;
            handler.sendMessage(message);
        }
    }

    /**
     * Builds the base URL plus the path text, then appends each query value as a further path
     * segment. Keys are not used. For example, values "3" and "10" give base + path + "/3/10", in
     * the map's iteration order.
     */
    private String getUrlRequest(RequestServer requestServer) {
        String urlRequest = requestServer.loadServer.getUrl() +
                requestServer.path.getText();
        if (requestServer.paramsQuery != null && !requestServer.paramsQuery.isEmpty()) {
            Set<String> keys = requestServer.paramsQuery.keySet();
            StringBuilder builder = new StringBuilder();
            for (String key : keys) {
                String value = requestServer.paramsQuery.get(key);
                builder.append("/")
                        .append(value);
            }
            urlRequest += builder.toString();
        }
        return urlRequest;
    }

    private RequestBody getRequestBody(RequestServer requestServer) {
        HashMap<String, String> hashMap = requestServer.paramsBody;
        // paramsBody is sent as a flat JSON object of string values, such as the single "token"
        // entry from RegisterReceiveNotificationService.
        JSONObject jsonObject = new JSONObject(hashMap);
        return RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                jsonObject.toString()
        );
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (onLoadDataCompleteListener != null) {
            onLoadDataCompleteListener.onLoadDataComplete(
                    msg.what,
                    requestServer.path,
                    msg.obj
            );
        }
        // Returning true marks the message as handled. With no listener set, the result is
        // dropped.
        return true;
    }
}
