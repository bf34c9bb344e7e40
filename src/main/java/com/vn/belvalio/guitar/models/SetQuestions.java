/*
 * Parses a question set's id, question count, name and image URI from JSON; any exception is
 * printed and null is returned.
 */
package com.vn.belvalio.guitar.models;

import android.net.Uri;

import com.vn.belvalio.guitar.utils.OtherUtils;

import org.json.JSONObject;

public class SetQuestions extends AppModel {
    public String name;
    public int amount;
    public Uri pathImage;

    public SetQuestions() {

    }

    public static SetQuestions fromJSONObject(JSONObject jsonObject) {
        try {
            SetQuestions setQuestions = new SetQuestions();

            setQuestions.id = jsonObject.optInt("id");
            setQuestions.amount = jsonObject.optInt("iSoCauHoi");
            setQuestions.name = OtherUtils.optString(jsonObject, "sTen");
            // A missing sImg yields an empty string, so the URI is then empty rather than null.
            setQuestions.pathImage = Uri.parse(jsonObject.optString("sImg"));

            return setQuestions;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
