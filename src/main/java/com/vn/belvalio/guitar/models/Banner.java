/*
 * Builds a Banner from JSON: "iID_Type" goes into typeModel, "iID_Redirect" into id, and "sImg"
 * into the image Uri. Url is not filled here.
 */
package com.vn.belvalio.guitar.models;

import android.net.Uri;

import org.json.JSONObject;

public class Banner extends AppModel {
    public String Url;
    public Uri pathImage;

    public static Banner fromJSONObject(JSONObject jsonObject) {
        try {
            Banner banner = new Banner();
            banner.typeModel = jsonObject.optInt("iID_Type");
            banner.id = jsonObject.optInt("iID_Redirect");
            banner.pathImage = Uri.parse(jsonObject.optString("sImg"));
            return banner;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
