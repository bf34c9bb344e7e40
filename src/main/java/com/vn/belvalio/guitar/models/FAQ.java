/*
 * Builds a FAQ from JSON, reading the title from either "sTen" or "sCauHoi" and the content from
 * "sTraLoi". Any exception prints the error and returns null.
 */
package com.vn.belvalio.guitar.models;

import org.json.JSONObject;

public class FAQ extends AppModel {
    public String title;
    public String content;

    public static FAQ fromJSONObject(JSONObject jsonObject) {
        try {
            FAQ faq = new FAQ();
            faq.id = jsonObject.optInt("id");
            if (jsonObject.has("sTen")) {
                faq.title = jsonObject.optString("sTen");
            }
            // When both keys are present, "sCauHoi" overwrites the "sTen" title. Without
            // "sTraLoi", content stays null.
            if (jsonObject.has("sCauHoi")) {
                faq.title = jsonObject.optString("sCauHoi");
            }
            if (jsonObject.has("sTraLoi")) {
                faq.content = jsonObject.optString("sTraLoi");
            }

            return faq;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

}
