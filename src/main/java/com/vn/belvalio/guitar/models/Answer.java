/*
 * Builds an Answer from a JSON object by reading "id" and "content". isRight is not read from the
 * JSON, so it stays false; missing keys give 0 or "".
 */
package com.vn.belvalio.guitar.models;

import org.json.JSONObject;

public class Answer extends AppModel {
    public String content;
    public boolean isRight;

    public static Answer fromJSONObject(JSONObject jsonObject) {
        try {
            Answer answer = new Answer();
            answer.id = jsonObject.optInt("id");
            answer.content = jsonObject.optString("content");
            return answer;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
