/*
 * Builds a Chapter from JSON: id, name, title, image URI, total lesson count and learned lesson
 * count. Missing keys give 0, "" or an empty Uri, and any exception returns null.
 */
package com.vn.belvalio.guitar.models;

import android.net.Uri;

import org.json.JSONObject;

public class Chapter extends AppModel {
    public int totalLessons;
    public int learnedLessons;
    public String name;
    public String title;
    public Uri pathImage;

    public static Chapter fromJSONObject(JSONObject jsonObject) {
        try {
            Chapter chapter = new Chapter();
            chapter.id = jsonObject.optInt("id");
            chapter.name = jsonObject.optString("sTen");
            chapter.title = jsonObject.optString("sTieuDe");
            chapter.pathImage = Uri.parse(jsonObject.optString("sImg"));
            chapter.totalLessons = jsonObject.optInt("iSoBai");
            chapter.learnedLessons = jsonObject.optInt("iBaiDaHoc");
            return chapter;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
