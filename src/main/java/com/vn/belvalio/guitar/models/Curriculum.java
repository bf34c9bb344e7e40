/*
 * Builds a Curriculum from one flat JSON object, which also carries the instructor's fields, so an
 * Author is built alongside it from the same object. Text fields go through OtherUtils.optString,
 * counts and ids through optInt, and any exception prints the error and returns null.
 */
package com.vn.belvalio.guitar.models;

import android.net.Uri;

import com.vn.belvalio.guitar.utils.OtherUtils;

import org.json.JSONObject;

public class Curriculum extends AppModel {
    public int levelId;
    public String levelName;
    public String name;
    public Uri pathImage;
    public Author author;
    public String content;
    public int numberTicked;
    public long datePublish;
    public boolean isTicked;
    public boolean isLocked;
    public int totalLessons;
    public int lessonsLearned;

    public static Curriculum fromJSONObject(JSONObject jsonObject) {
        try {
            Curriculum curriculum = new Curriculum();
            // This Author is filled from the "sTenGiangVien", "iID_GiangVien" and "sAnhGiangVien"
            // keys, not through Author.fromJSONObject, so it gets no default-image fallback.
            Author author = new Author();
            curriculum.id = jsonObject.optInt("id");
            curriculum.name = OtherUtils.optString(jsonObject, "sTen");
            curriculum.pathImage = Uri.parse(jsonObject.optString("sImg"));
            curriculum.content = OtherUtils.optString(jsonObject, "sNoiDung");
            curriculum.levelName = OtherUtils.optString(jsonObject, "sTenDoKho");
            curriculum.levelId = jsonObject.optInt("iID_DoKho");
            curriculum.numberTicked = jsonObject.optInt("iLikeCount");
            // optLong reads seconds, and appending "000" turns them into milliseconds. For
            // example, 1700 becomes "1700000", and a missing key gives 0.
            String timeMillis = jsonObject.optLong("iNgayPost") + "000";
            curriculum.datePublish = Long.parseLong(timeMillis);
            // Any positive "iLike" value marks the curriculum as ticked.
            curriculum.isTicked = jsonObject.optInt("iLike") > 0;
            author.name = OtherUtils.optString(jsonObject, "sTenGiangVien");
            author.id = jsonObject.optInt("iID_GiangVien");
            author.pathImage = Uri.parse(jsonObject.optString("sAnhGiangVien"));
            curriculum.author = author;
            // The lock flag is always false here whatever the JSON holds.
            curriculum.isLocked = false;
            curriculum.totalLessons = jsonObject.optInt("iSoBai");
            curriculum.lessonsLearned = jsonObject.optInt("iBaiDaHoc");
            return curriculum;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
