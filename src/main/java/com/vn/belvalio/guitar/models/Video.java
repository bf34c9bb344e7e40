/*
 * Builds a Video and an Author from one JSON object; parsing errors are printed and yield null.
 */
package com.vn.belvalio.guitar.models;

import android.net.Uri;

import com.vn.belvalio.guitar.utils.OtherUtils;

import org.json.JSONObject;

public class Video extends AppModel {
    public String caption;
    public String name;
    public Uri pathImage;
    public long datePublish;
    public String linkVideo;
    public int duration;
    public Author author;

    public Video() {

    }

    public static Video fromJSONObject(JSONObject jsonObject) {
        try {
            Video video = new Video();

            video.id = jsonObject.optInt("id");
            video.linkVideo = jsonObject.optString("sLink");
            video.pathImage = Uri.parse(jsonObject.optString("sImg"));
            // name and caption receive the same sMota value, while datePublish and duration are
            // not read here and keep their default 0.
            video.name = video.caption = OtherUtils.optString(jsonObject, "sMota");

            Author author = new Author();

            author.name = OtherUtils.optString(jsonObject, "sUserName");
            // The author gets only a name and an avatar URI, and the URI is empty when sAvatar is
            // missing.
            author.pathImage = Uri.parse(jsonObject.optString("sAvatar"));

            video.author = author;

            return video;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
