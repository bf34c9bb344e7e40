/*
 * Builds an Author from JSON: id from "id", name through OtherUtils.optString on "sTen", and image
 * from "sImg". On any exception it prints the error and returns null.
 */
package com.vn.belvalio.guitar.models;

import android.net.Uri;

import com.vn.belvalio.guitar.AppController;
import com.vn.belvalio.guitar.R;
import com.vn.belvalio.guitar.utils.OtherUtils;

import org.json.JSONObject;

public class Author extends AppModel {
    public String name;
    public Uri pathImage;

    public static Author fromJSONObject(JSONObject jsonObject) {
        try {
            Author author = new Author();
            author.id = jsonObject.optInt("id");
            author.name = OtherUtils.optString(jsonObject, "sTen");
            String image = jsonObject.optString("sImg");
            AppController appController = AppController.getInstance();
            // optString gives "" when "sImg" is missing, so a missing or empty image falls back to
            // the bundled default avatar drawable.
            if (image.isEmpty()) {
                author.pathImage = OtherUtils.getUriImageFromDrawable(appController, R.drawable.img_avatar_default);
            } else {
                author.pathImage = Uri.parse(image);
            }
            return author;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
