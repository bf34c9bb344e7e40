/*
 * Holds app-wide feature switches and picks random lesson thumbnails from the assets. The switches
 * start true. loadConfig posts a config request through DataManager, and the reply is read as a
 * JSON array; all four switches are turned off only when the first object's sVersion equals
 * VERSION. The config listener is told afterwards in every case, even when the reply fails to
 * parse, so callers go on with whatever values are set.
 */
package com.vn.belvalio.guitar.managers;

import android.content.res.AssetManager;
import android.net.Uri;

import com.vn.belvalio.guitar.AppController;
import com.vn.belvalio.guitar.R;
import com.vn.belvalio.guitar.interfaces.OnLoadDataCompleteListener;
import com.vn.belvalio.guitar.models.RequestServer;
import com.vn.belvalio.guitar.utils.OtherUtils;

import java.util.HashMap;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppConfigManager implements OnLoadDataCompleteListener{

    public boolean showActionLink = true;               // Hiện ""Tìm hiểu - Phần hướng dẫn xếp sau Recycclerview"
    public boolean checkLevelUser = true;               //  Cho phép kiểm tra cấp độ của user xem được bài học nào, khóa hoặc mở
    public boolean showImageThumbLesson = true;         // Hiển thị ảnh khi click vào bài học
    public boolean showContentBanner = true;            // Cho phép hiển thị banner hay không.
    private static AppConfigManager appConfigManager;
    private String[] imagesThumbLesson;
    private Random random;
    private OnLoadConfigCompleteListener onLoadConfigCompleteListener;
    private static final String VERSION = "1.0.6";

    /**
     * Created lazily on first use; the method is synchronized so that concurrent first calls share
     * one instance.
     */
    public static synchronized AppConfigManager getInstance() {
        if (appConfigManager == null)
            appConfigManager = new AppConfigManager();
        return appConfigManager;
    }

    private AppConfigManager() {
        random = new Random();
        AssetManager assetManager = AppController.getInstance().getAssets();
        try {
            // If listing the folder fails, the array stays null, and getRandomImageThumbLesson
            // then falls back to a default drawable.
            imagesThumbLesson = assetManager.list("ImageThumbLesson");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Uri getRandomImageThumbLesson(){
        if (imagesThumbLesson==null || imagesThumbLesson.length==0)
            return OtherUtils.getUriImageFromDrawable(AppController.getInstance(), R.drawable.img_thumb_lesson_default);
        // Picks a file uniformly at random; with 3 files, nextInt(3) gives an index from 0 to 2.
        return Uri.parse("file:///android_asset/ImageThumbLesson/"+imagesThumbLesson[random.nextInt(imagesThumbLesson.length)]);
    }

    public interface OnLoadConfigCompleteListener{
        void onLoadConfigCompleted();
    }

    public void loadConfig(){
        DataManager dataManager = DataManager.getInstance();
        RequestServer requestConfig = new RequestServer();
        requestConfig.path = RequestServer.Path.CONFIG;
        requestConfig.paramsBody = new HashMap<>();
        requestConfig.method = RequestServer.Method.POST;
        // With no network, DataManager shows a toast and starts nothing, so the config listener is
        // not called.
        dataManager.loadData(requestConfig, this);
    }

    public void setOnLoadConfigCompleteListener(OnLoadConfigCompleteListener onLoadConfigCompleteListener) {
        this.onLoadConfigCompleteListener = onLoadConfigCompleteListener;
    }

    @Override
    public void onLoadDataComplete(int statusCode, RequestServer.Path path, Object data) {
        // Any failure leaves the switches as they were, whether the data is not a String, is not a
        // JSON array, or the array is empty.
        try {
            String strData = (String) data;
            JSONArray jsonArray = new JSONArray(strData);
            JSONObject jsonObject = jsonArray.getJSONObject(0);
            String version = jsonObject.optString("sVersion");
            // The switches are only ever set to false here, so a later config load cannot turn
            // them back on.
            if (VERSION.equals(version)){
                showActionLink = false;
                checkLevelUser = false;
                showImageThumbLesson = false;
                showContentBanner = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (onLoadConfigCompleteListener!=null)
            onLoadConfigCompleteListener.onLoadConfigCompleted();
    }
}
