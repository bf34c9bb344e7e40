/*
 * Builds a CurriculumCategory from JSON: id, name, title, content and an image URI. Missing keys
 * give 0, "" or an empty Uri, and any exception prints the error and returns null.
 */
package com.vn.belvalio.guitar.models;

import android.net.Uri;

import org.json.JSONObject;

public class CurriculumCategory extends AppModel {
    public String name;
    public String title;
    public String content;
    public Uri pathImage;

    public static CurriculumCategory fromJSONObject(JSONObject jsonObject) {
        try {
            CurriculumCategory category = new CurriculumCategory();
            category.id  = jsonObject.optInt("id");
            category.name = jsonObject.optString("sTen");
            category.title = jsonObject.optString("sTieuDe");
            category.content = jsonObject.optString("sNoiDung");
            category.pathImage = Uri.parse(jsonObject.optString("sImg"));
            return category;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
