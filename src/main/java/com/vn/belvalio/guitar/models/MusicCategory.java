/*
 * Turns one JSON object into a MusicCategory with a name, id and image, and substitutes a bundled
 * drawable when no image URL is given; parse errors are printed and yield null.
 */
package com.vn.belvalio.guitar.models;

import android.net.Uri;

import com.vn.belvalio.guitar.AppController;
import com.vn.belvalio.guitar.R;
import com.vn.belvalio.guitar.utils.OtherUtils;

import org.json.JSONObject;

public class MusicCategory extends AppModel {
    public String name;
    public Uri pathImage;

    public MusicCategory() {

    }

    public static MusicCategory fromJSONObject(JSONObject jsonObject) {
        try {
            AppController appController = AppController.getInstance();

            MusicCategory musicCategory = new MusicCategory();

            musicCategory.name = OtherUtils.optString(jsonObject, "sTen");
            musicCategory.id = jsonObject.optInt("id");

            String urlImage = jsonObject.optString("sImg");

            // Both checks are needed: an absent or empty sImg gives an empty string, while an
            // explicit JSON null is caught by isNull, and either way the large guitar drawable is
            // used.
            musicCategory.pathImage = jsonObject.isNull("sImg") || urlImage.isEmpty()
                    ? OtherUtils.getUriImageFromDrawable(appController, R.drawable.img_guitar_color_large)
                    : Uri.parse(urlImage);

            return  musicCategory;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
