/*
 * Builds a Choice from whichever id and name keys the JSON object has, so one class can hold
 * records from different lists. Keys are checked in a fixed order, and a later key overwrites an
 * earlier one.
 */
package com.vn.belvalio.guitar.models;

import org.json.JSONObject;

public class Choice extends AppModel {
    public String name;

    public static Choice fromJSONObject(JSONObject jsonObject) {
        try {
            Choice choice = new Choice();
            if (jsonObject.has("iID_MaTinh")) {
                choice.id = jsonObject.optInt("iID_MaTinh");
            }
            if (jsonObject.has("iID_MaQuan")) {
                choice.id = jsonObject.optInt("iID_MaQuan");
            }
            // "id" overrides both earlier ids and "sTen" overrides both earlier names. For
            // example, {"iID_MaTinh":3,"id":7} gives id 7. With none of the keys present, id stays
            // 0 and name stays null.
            if (jsonObject.has("id")) {
                choice.id = jsonObject.optInt("id");
            }
            if (jsonObject.has("sTenTinh")) {
                choice.name = jsonObject.optString("sTenTinh");
            }
            if (jsonObject.has("sTenQuan")) {
                choice.name = jsonObject.optString("sTenQuan");
            }
            if (jsonObject.has("sTen")) {
                choice.name = jsonObject.optString("sTen");
            }
            return choice;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
