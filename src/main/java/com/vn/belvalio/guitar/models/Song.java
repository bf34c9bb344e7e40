/*
 * Builds a Song from JSON. It takes the title, lyrics, id and liked state directly and joins the
 * names in the ArtistItem array into one comma-separated singer string; failures are printed and
 * yield null.
 */
package com.vn.belvalio.guitar.models;

import com.vn.belvalio.guitar.utils.OtherUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class Song extends AppModel {
    public String name;
    public String singer;
    public String lyrics;
    public boolean isTicked;

    public Song() {

    }

    public static Song fromJSONObject(JSONObject jsonObject) {
        try {
            Song song = new Song();

            song.name = OtherUtils.optString(jsonObject, "songTitle");
            song.lyrics = OtherUtils.optString(jsonObject, "songContent");
            song.id = jsonObject.optInt("id");
            song.isTicked = jsonObject.optInt("iLike") > 0;

            StringBuilder singerBuilder = new StringBuilder();

            JSONArray artistsJSONArray = jsonObject.optJSONArray("ArtistItem");
            JSONObject artistJSON;

            int length = artistsJSONArray.length();

            // Every name is followed by a comma; for example, two artists A and B build "A,B,".
            for (int i = 0; i < length; i += 1) {
                artistJSON = artistsJSONArray.getJSONObject(i);

                // A missing artist_name appends an empty string, leaving two adjacent commas.
                singerBuilder.append(artistJSON.optString("artist_name"));
                singerBuilder.append(",");
            }

            // Drops the trailing comma, turning "A,B," into "A,B"; with no artists the builder
            // stays empty and singer becomes "".
            if (singerBuilder.length() > 0) {
                singerBuilder.deleteCharAt(singerBuilder.length() - 1);
            }

            song.singer = singerBuilder.toString();

            return  song;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
