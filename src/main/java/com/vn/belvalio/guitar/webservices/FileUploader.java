package com.vn.belvalio.guitar.webservices;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.franmontiel.persistentcookiejar.ClearableCookieJar;
import com.vn.belvalio.guitar.AppController;
import com.vn.belvalio.guitar.managers.DataManager;
import com.vn.belvalio.guitar.models.FileUpload;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts the files of a FileUpload as multipart/form-data to URL_SERVER_UPLOAD + path on its own
 * thread, with the session cookies of DataManager, and reports to the listener on the main thread.
 * The file upload, the path and the listener must be set before start().
 */
public class FileUploader extends Thread implements Handler.Callback {
    private OnUploadFileCompleteListener onUploadFileCompleteListener;
    private Handler handler;
    private FileUpload fileUpload;
    private String path;

    public FileUploader() {
        // Bound to the main looper, so the listener is called on the UI thread.
        this.handler = new Handler(Looper.getMainLooper(), this);
    }

    public void setFileUpload(FileUpload fileUpload) {
        this.fileUpload = fileUpload;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setOnUploadFileCompleteListener(
            OnUploadFileCompleteListener onUploadFileCompleteListener
    ) {
        this.onUploadFileCompleteListener = onUploadFileCompleteListener;
    }

    @Override
    public void run() {
        Message message = new Message();
        try {
            ClearableCookieJar cookieJar = DataManager.getInstance().getCookieJar();
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.connectTimeout(10L, TimeUnit.SECONDS);
            builder.cookieJar(cookieJar);
            OkHttpClient client = builder.build();
            MultipartBody.Builder builderBody = new MultipartBody.Builder();
            builderBody.setType(MultipartBody.FORM);
            // Every file goes in its own "file" part, under its own file name.
            for (File file : fileUpload.files) {
                builderBody.addFormDataPart(
                        "file",
                        file.getName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), file)
                );
            }
            Request req = new Request.Builder()
                    .url(AppController.URL_SERVER_UPLOAD + path)
                    .post(builderBody.build())
                    .build();
            Response response = client.newCall(req).execute();
            String body = response.body().string();
            AppController.writeDebug("File Uploader - " + path, body);
            // arg1 is 1 for an error: a status outside 2xx here, or an exception below. The body
            // is passed on in both cases.
            message.arg1 = response.isSuccessful() ? 0 : 1;
            message.obj = body;
        } catch (Exception e) {
            e.printStackTrace();
            message.arg1 = 1;
        }
        handler.sendMessage(message);
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (onUploadFileCompleteListener != null) {
            onUploadFileCompleteListener.onUploadFileComplete(msg.arg1 == 1, (String) msg.obj);
        }
        return true;
    }

    public interface OnUploadFileCompleteListener {
        /**
         * error is true when the upload failed; data is the server's reply body, or null when no
         * reply was read.
         */
        void onUploadFileComplete(boolean error, String data);
    }
}
