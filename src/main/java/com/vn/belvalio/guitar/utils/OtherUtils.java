package com.vn.belvalio.guitar.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import org.json.JSONObject;

/**
 * Small helpers shared by screens and models: soft keyboard, network state, Facebook links, HTML
 * colouring and JSON/resource conversions.
 */
public class OtherUtils {
    private static OtherUtils otherUtils;

    private OtherUtils() {
    }

    public static synchronized OtherUtils getInstance() {
        if (otherUtils == null) {
            otherUtils = new OtherUtils();
        }
        return otherUtils;
    }

    public void hideKeyBoard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Only shows the keyboard; the caller gives the view focus first.
     */
    public void showKeyBoard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * idGroup is the Facebook group id; the page opens in whatever app handles the link.
     */
    public void openGroupFacebook(Context context, String idGroup) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/groups/" + idGroup));
        context.startActivity(intent);
    }

    /**
     * idPage is the Facebook fan page id.
     */
    public void openFanPageFacebook(Context context, String idPage) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/" + idPage));
        context.startActivity(intent);
    }

    /**
     * color is a colour value (not a resource id); only its RGB part is used. The result is meant
     * for Html.fromHtml.
     */
    public String setColorString(String text, int color) {
        return "<font color='" + String.format("#%06X", 0xFFFFFF & color) + "'>" + text + "</font>";
    }

    /**
     * Unlike JSONObject.optString, gives null (not "" or "null") for a missing key or a JSON null.
     */
    public static String optString(JSONObject jsonObject, String key) {
        return jsonObject.isNull(key) ? null : jsonObject.optString(key);
    }

    /**
     * Gives android.resource://package/id, which Picasso can load.
     */
    public static Uri getUriImageFromDrawable(Context context, int idDrawable) {
        return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/" + idDrawable);
    }

    public static boolean checkOdd(int number) {
        return number % 2 != 0;
    }
}
