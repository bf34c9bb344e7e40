/*
 * Builds a Comment from JSON: id, user name, message text, a millisecond timestamp and an avatar
 * URI that falls back to the default drawable. Any exception prints the error and returns null.
 */
package com.vn.belvalio.guitar.models;

import android.net.Uri;

import com.vn.belvalio.guitar.AppController;
import com.vn.belvalio.guitar.R;
import com.vn.belvalio.guitar.utils.OtherUtils;

import org.json.JSONObject;

public class Comment extends AppModel {
    public String message;
    public String name;
    public Uri avatar;
    public long date;

    public static Comment fromJSONObject(JSONObject jsonObject) {
        try {
            Comment comment = new Comment();
            comment.id = jsonObject.optInt("id");
            comment.name = jsonObject.optString("sUserName");
            comment.message = jsonObject.optString("sComment");
            // Appending "000" to the seconds value multiplies it by 1000 as text. For example,
            // 1500 gives "1500000", which parses to 1500000 ms, and a missing key gives "0000",
            // which parses to 0.
            String timeMillis = jsonObject.optInt("iDateTime") + "000";
            comment.date = Long.parseLong(timeMillis);
            String urlAvatar = jsonObject.optString("sAvatar");
            AppController controller = AppController.getInstance();
            // An explicit JSON null or an empty string both lead to the bundled default avatar.
            if (jsonObject.isNull("sAvatar") || urlAvatar.isEmpty()) {
                comment.avatar = OtherUtils.getUriImageFromDrawable(controller, R.drawable.img_avatar_default);
            } else {
                comment.avatar = Uri.parse(urlAvatar);
            }
            return comment;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
