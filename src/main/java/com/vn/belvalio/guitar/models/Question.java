/*
 * Parses a quiz question with its answer list and marks the correct answer by comparing each
 * answer's id with the question's rightAnswer id; errors are printed and yield null.
 */
package com.vn.belvalio.guitar.models;

import com.vn.belvalio.guitar.utils.OtherUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Question extends AppModel {
    public String content;
    public List<Answer> answers;

    public Question() {

    }

    public static Question fromJSONObject(JSONObject jsonObject) {
        try {
            Question question = new Question();

            question.content = OtherUtils.optString(jsonObject, "content");
            question.id = jsonObject.optInt("id");

            // A missing rightAnswer reads as 0, so only an answer whose id is 0 would then be
            // marked right.
            int rightAnswerId = jsonObject.optInt("rightAnswer");

            JSONArray answersJSONArray = jsonObject.optJSONArray("answers");
            Answer answer;

            // Capacity 3 is only a starting size; the list grows to hold every entry of the array.
            List<Answer> answersList = new ArrayList<>(3);

            for (int i = 0; i < answersJSONArray.length(); i += 1) {
                answer = Answer.fromJSONObject(answersJSONArray.getJSONObject(i));

                // A null result from the answer parser is still added, so list positions match the
                // JSON array positions.
                if (answer != null) {
                    answer.isRight = answer.id == rightAnswerId;
                }

                answersList.add(answer);
            }

            question.answers = answersList;

            return  question;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
