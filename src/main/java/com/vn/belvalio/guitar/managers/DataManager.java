package com.vn.belvalio.guitar.managers;

import android.widget.Toast;

import com.franmontiel.persistentcookiejar.ClearableCookieJar;
import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;
import com.vn.belvalio.guitar.AppController;
import com.vn.belvalio.guitar.R;
import com.vn.belvalio.guitar.interfaces.OnLoadDataCompleteListener;
import com.vn.belvalio.guitar.models.RequestServer;
import com.vn.belvalio.guitar.utils.OtherUtils;
import com.vn.belvalio.guitar.webservices.DataLoader;

import java.util.HashMap;

/**
 * Process-wide entry point for server requests. Holds the persistent cookie jar and an in-memory
 * key-value store.
 */
public class DataManager {
    private static DataManager dataManager;
    private ClearableCookieJar cookieJar;
    private HashMap<String, Object> mapData;

    /**
     * Create Instance cho class DataManager
     *
     * @return Instance class DataManager
     */
    public static final synchronized DataManager getInstance() {
        if (dataManager == null)
            dataManager = new DataManager();
        return dataManager;
    }

    private DataManager() {
        AppController appController = AppController.getInstance();
        mapData = new HashMap<>();
        // Cookies are kept in shared preferences, so a session survives restarts until
        // clearCookie.
        cookieJar = new PersistentCookieJar(new SetCookieCache(), new SharedPrefsCookiePersistor(appController));
    }

    /**
     * Xoá tất cả thông tin cookie trong client. Nếu muốn lần login tiếp theo phải login lại
     */
    public void clearCookie() {
        cookieJar.clear();
    }

    public ClearableCookieJar getCookieJar() {
        return cookieJar;
    }

    /**
     * Bắt đầu load dữ liệu từ server
     *
     * @param requestServer               dữ liệu cần gửi lên server
     * @param onLoadDataCompleteListener  Sự kiện gửi về khi lấy dữ liệu từ server thành công
     */
    public DataLoader loadData(RequestServer requestServer, OnLoadDataCompleteListener onLoadDataCompleteListener) {
        AppController appController = AppController.getInstance();
        // Without a network connection nothing is sent, the listener is never called, and null is
        // returned. Callers showing a loading notice keep showing it.
        if (OtherUtils.getInstance().isNetworkConnected(appController)) {
            DataLoader dataLoader = new DataLoader();
            dataLoader.setRequestServer(requestServer);
            dataLoader.setOnLoadDataCompleteListener(onLoadDataCompleteListener);
            dataLoader.start();
            return dataLoader;
        } else {
            Toast.makeText(appController, R.string.text_msg_no_internet, Toast.LENGTH_SHORT).show();
            return null;
        }
    }

    // Một số chức năng lưu dữ liệu theo key- động
    public void putData(String key, Object object) {
        // An existing key is overwritten. Values live only in memory.
        mapData.put(key, object);
    }

    public Object getData(String key) {
        return mapData.get(key);
    }

    public void removeData(String key) {
        mapData.remove(key);
    }

    /**
     * Drops the stored values and the instance, so the next getInstance makes a new one.
     */
    public void release() {
        mapData.clear();
        mapData = null;
        dataManager = null;
    }
}
