/*
 * Builds a Lesson from one server JSON object and decides whether it is locked for the signed-in
 * user. The parser reads two shared singletons, the current account's user and the app
 * configuration, so both must be ready before it runs. Any exception raised while parsing is
 * printed and gives a null result.
 */
package com.vn.belvalio.guitar.models;

import android.net.Uri;

import com.vn.belvalio.guitar.constraints.MusicalInstrument;
import com.vn.belvalio.guitar.managers.AppConfigManager;
import com.vn.belvalio.guitar.utils.OtherUtils;

import org.json.JSONObject;

public class Lesson extends AppModel {
    public String title;
    public Uri pathImage;
    public Uri pathVideo;
    public String duration;
    public String name;
    public String content;
    public int level;
    public int idChapter;
    public boolean isTicked;
    public boolean isLearned;
    public MusicalInstrument musicalInstrument;
    public int requiredLevel;
    public boolean isLocked;

    public Lesson() {

    }

    public static Lesson fromJSONObject(JSONObject jsonObject) {
        try {
            Account.User user = Account.getInstance().getUser();
            AppConfigManager appConfigManager = AppConfigManager.getInstance();

            Lesson lesson = new Lesson();

            lesson.level = jsonObject.optInt("iID_DoKho");
            lesson.id = jsonObject.optInt("id");
            lesson.title = OtherUtils.optString(jsonObject, "sTieuDe");
            lesson.name = OtherUtils.optString(jsonObject, "sTen");
            lesson.content = OtherUtils.optString(jsonObject, "sNoiDung");
            // The configuration flag picks the thumbnail: when it is set, the object's own sImg is
            // parsed; otherwise a random thumbnail from the configuration is used and sImg is
            // ignored.
            lesson.pathImage = appConfigManager.showImageThumbLesson
                    ? Uri.parse(jsonObject.optString("sImg"))
                    : appConfigManager.getRandomImageThumbLesson();

            String link = jsonObject.optString("sLink");
            String linkAndroid = OtherUtils.optString(jsonObject, "sLinkAndroid");

            // sLinkAndroid is used whenever the helper returns a non-null value, and only a null
            // result falls back to sLink.
            lesson.pathVideo = linkAndroid == null ? Uri.parse(link) : Uri.parse(linkAndroid);

            lesson.duration = OtherUtils.optString(jsonObject, "sThoiLuong");
            lesson.idChapter = jsonObject.optInt("iID_Chuong");
            // optInt gives 0 for a missing key, so a missing iLike or iBaiDaHoc leaves the flag
            // false, while 1 sets it true.
            lesson.isTicked = jsonObject.optInt("iLike") > 0;
            lesson.isLearned = jsonObject.optInt("iBaiDaHoc") > 0;
            lesson.musicalInstrument = MusicalInstrument.fromId(jsonObject.optInt("iID_LoaiNhacCu"));

            int requiredLevel = jsonObject.optInt("iID_Vip");
            lesson.requiredLevel = requiredLevel;
            // A lesson starts unlocked and stays so unless the configuration asks for level
            // checks. For example, with checking on, requiredLevel 2 and user level 1, 1 < 2 locks
            // it, while level 2 or higher leaves it open.
            lesson.isLocked = false;

            if (appConfigManager.checkLevelUser) {
                lesson.isLocked = user.level < requiredLevel;
            }

            return lesson;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
