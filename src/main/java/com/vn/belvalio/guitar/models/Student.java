/*
 * Turns one ranked JSON entry into a Student row with an avatar, name, points, rank, a rank badge
 * drawable and a row background. The badge depends on the rank: first place gets a cup icon, and
 * every other rank gets a text drawable of its number, built by the private helper with a bold
 * font and a size from a dimension resource. Resources come from the application singleton, and
 * any exception is printed and gives null.
 */
package com.vn.belvalio.guitar.models;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.core.content.res.ResourcesCompat;

import com.amulyakhare.textdrawable.TextDrawable;
import com.vn.belvalio.guitar.AppController;
import com.vn.belvalio.guitar.R;
import com.vn.belvalio.guitar.utils.OtherUtils;

import org.json.JSONObject;

public class Student extends AppModel {
    public Uri avatar;
    public String name;
    public int point;
    public int stt;
    public Drawable number;
    public int colorText = Color.WHITE;
    public int colorBackground;

    public Student() {

    }

    public static Student fromJSONObject(JSONObject jsonObject) {
        try {
            Student student = new Student();

            String urlAvatar = jsonObject.optString("sAvatar");

            AppController appController = AppController.getInstance();

            Typeface typefaceBold = ResourcesCompat.getFont(appController, R.font.ubuntu_medium);

            // Falls back to the default avatar drawable when sAvatar is an explicit JSON null or
            // empty.
            student.avatar = jsonObject.isNull("sAvatar") || urlAvatar.isEmpty()
                    ? OtherUtils.getUriImageFromDrawable(appController, R.drawable.img_avatar_default)
                    : Uri.parse(urlAvatar);
            student.name = jsonObject.optString("sFullName");
            student.point = jsonObject.optInt("iDiem");

            int stt = jsonObject.optInt("STT");

            // getDimension returns pixels as a float, and the cast drops any fraction.
            int sizeTextNumberStt = (int) appController.getResources().getDimension(R.dimen._13font_mdp);

            switch (stt) {
                case 1:
                    student.number = appController.getResources()
                            .getDrawable(R.drawable.ic_cup_fill_yellow_92px);

                    break;

                case 2:
                // Ranks 2 and 3 share one text color; every other rank, including 0 from a missing
                // STT, falls to default with another color.
                case 3:
                    student.number = buildNumberDrawable(stt, Color.parseColor("#CDA700"),
                            sizeTextNumberStt, typefaceBold);

                    break;

                default:
                    student.number = buildNumberDrawable(stt, Color.parseColor("#A1A3BC"),
                            sizeTextNumberStt, typefaceBold);

                    break;
            }

            student.stt = stt;

            // When checkOdd(stt) is true the row gets a solid fill; otherwise it stays
            // transparent.
            student.colorBackground = OtherUtils.checkOdd(stt)
                    ? Color.parseColor("#262735") : Color.TRANSPARENT;

            return student;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Draws the number as text on a transparent rectangle, so only the colored digits show; for
     * example, rank 12 renders the string "12".
     */
    private static TextDrawable buildNumberDrawable(int number, int colorText, int sizeText, Typeface typeface) {
        TextDrawable.IConfigBuilder builder = TextDrawable
                .builder()
                .beginConfig();

        builder.textColor(colorText);
        builder.fontSize(sizeText);
        builder.useFont(typeface);
        builder.bold();

        return builder.endConfig().buildRect(String.valueOf(number), Color.TRANSPARENT);
    }
}
