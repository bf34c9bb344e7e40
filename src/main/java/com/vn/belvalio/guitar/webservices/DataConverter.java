/*
 * Maps a raw server response to model objects according to the request path that produced it. Most
 * paths expect a JSON array and become a List<AppModel>, built by reflectively calling each model
 * class's static fromJSONObject(JSONObject). A few paths expect a single JSON object and become
 * one Curriculum or Student, and any path without a case returns the response text unchanged.
 * DataLoader calls convertData on its worker thread and hands the result to listeners, which cast
 * it according to the path. A parsing failure yields null rather than an exception.
 */
package com.vn.belvalio.guitar.webservices;

import com.vn.belvalio.guitar.models.AppModel;
import com.vn.belvalio.guitar.models.Author;
import com.vn.belvalio.guitar.models.Banner;
import com.vn.belvalio.guitar.models.Chapter;
import com.vn.belvalio.guitar.models.Choice;
import com.vn.belvalio.guitar.models.Comment;
import com.vn.belvalio.guitar.models.Curriculum;
import com.vn.belvalio.guitar.models.CurriculumCategory;
import com.vn.belvalio.guitar.models.FAQ;
import com.vn.belvalio.guitar.models.Lesson;
import com.vn.belvalio.guitar.models.MusicCategory;
import com.vn.belvalio.guitar.models.Question;
import com.vn.belvalio.guitar.models.RequestServer;
import com.vn.belvalio.guitar.models.SetQuestions;
import com.vn.belvalio.guitar.models.Song;
import com.vn.belvalio.guitar.models.Student;
import com.vn.belvalio.guitar.models.Video;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DataConverter {
    /**
     * Returns a List<AppModel> for array paths, one model for CURRICULUM_NEW, CURRICULUM_DETAIL
     * and MY_POSITION, the original string for unlisted paths, or null. A null path makes the
     * switch throw, and the catch turns that into null. An unlisted path such as SEND_FCM_TOKEN
     * passes its text straight through, which is the form RegisterReceiveNotificationService casts
     * its reply to.
     */
    public static Object convertData(RequestServer.Path path, String result) {
        // This starting value is what any path the switch does not list returns.
        Object object = result;
        try {
            switch (path) {
                // An empty banner array gives null, not an empty list, so callers must check for
                // null.
                case BANNER:
                    object = convertToListAppModels(
                            result,
                            "fromJSONObject",
                            Banner.class
                    );
                    break;
                // Unlike the curriculum list paths, this path expects one JSON object. An array
                // here makes the JSONObject constructor throw, and the result is null.
                case CURRICULUM_NEW:
                    JSONObject jsonNew = new JSONObject(result);
                    object = Curriculum.fromJSONObject(jsonNew);
                    break;
                // These curriculum list paths are converted identically and differ only in which
                // path was requested.
                case CURRICULUM_TOP:
                    object = convertToListAppModels(
                            result,
                            "fromJSONObject",
                            Curriculum.class
                    );
                    break;
                case CURRICULUM_TICKED:
                    object = convertToListAppModels(
                            result,
                            "fromJSONObject",
                            Curriculum.class
                    );
                    break;
                case SEARCH_CURRICULUM:
                    object = convertToListAppModels(
                            result,
                            "fromJSONObject",
                            Curriculum.class
                    );
                    break;
                case CURRICULUM_ALL:
                    object = convertToListAppModels(
                            result,
                            "fromJSONObject",
                            Curriculum.class
                    );
                    break;
                // This is the single-object form, handled the same way as CURRICULUM_NEW.
                case CURRICULUM_DETAIL:
                    JSONObject jsonDetail = new JSONObject(result);
                    object = Curriculum.fromJSONObject(jsonDetail);
                    break;
                // Both question-set paths build SetQuestions models.
                case SET_QUESTIONS:
                    object = convertToListAppModels(
                            result,
                            "fromJSONObject",
                            SetQuestions.class
                    );
                    break;
                case SET_QUESTIONS_TOP:
                    object = convertToListAppModels(
                            result,
                            "fromJSONObject",
                            SetQuestions.class
                    );
                    break;
                // Teacher lists are built from the Author model.
                case TEACHERS_TOP:
                    object = convertToListAppModels(
                            result,
                            "fromJSONObject",
                            Author.class
                    );
                    break;
                case TEACHERS_ALL:
                    object = convertToListAppModels(
                            result,
                            "fromJSONObject",
                            Author.class
                    );
                    break;
                // Each chapter element must be a JSON object that Chapter.fromJSONObject accepts.
                case CHAPTERS:
                    object = convertToListAppModels(
                            result,
                            "fromJSONObject",
                            Chapter.class
                    );
                    break;
                // The chapter, curriculum, ticked, related, recent and search lesson paths all
                // share one conversion, so a change to Lesson.fromJSONObject affects each of them.
                case LESSONS_CHAPTER:
                    object = convertToListAppModels(
                            result,
                            "fromJSONObject",
                            Lesson.class
                    );
                    break;
                case LESSONS_CURRICULUM:
                    object = convertToListAppModels(
                            result,
                            "fromJSONObject",
                            Lesson.class
                    );
                    break;
                case LESSONS_TICKED:
                    object = convertToListAppModels(
                            result,
                            "fromJSONObject",
                            Lesson.class
                    );
                    break;
                // Lesson comments and video comments both map to Comment.
                case COMMENTS_LESSON:
                    object = convertToListAppModels(
                            result,
                            "fromJSONObject",
                            Comment.class
                    );
                    break;
                case LESSONS_RELATED:
                    object = convertToListAppModels(
                            result,
                            "fromJSONObject",
                            Lesson.class
                    );
                    break;
                case LESSONS_RECENT:
                    object = convertToListAppModels(
                            result,
                            "fromJSONObject",
                            Lesson.class
                    );
                    break;
                case QUESTIONS:
                    object = convertToListAppModels(
                            result,
                            "fromJSONObject",
                            Question.class
                    );
                    break;
                // Leaderboard entries are Student models, the same class that MY_POSITION returns
                // as a single object.
                case LEADER_BROAD:
                    object = convertToListAppModels(
                            result,
                            "fromJSONObject",
                            Student.class
                    );
                    break;
                case MUSIC_CATEGORIES_TOP:
                    object = convertToListAppModels(
                            result,
                            "fromJSONObject",
                            MusicCategory.class
                    );
                    break;
                case MUSIC_CATEGORIES_ALL:
                    object = convertToListAppModels(
                            result,
                            "fromJSONObject",
                            MusicCategory.class
                    );
                    break;
                // The category, ticked and search song paths all use Song.fromJSONObject.
                case SONGS_CATEGORY:
                    object = convertToListAppModels(
                            result,
                            "fromJSONObject",
                            Song.class
                    );
                    break;
                case SONGS_TICKED:
                    object = convertToListAppModels(
                            result,
                            "fromJSONObject",
                            Song.class
                    );
                    break;
                case SEARCH_SONGS:
                    object = convertToListAppModels(
                            result,
                            "fromJSONObject",
                            Song.class
                    );
                    break;
                // City, style, level, district and music-kind lookups all become generic Choice
                // models, so only the path tells them apart.
                case CITIES:
                    object = convertToListAppModels(
                            result,
                            "fromJSONObject",
                            Choice.class
                    );
                    break;
                case STYLES:
                    object = convertToListAppModels(
                            result,
                            "fromJSONObject",
                            Choice.class
                    );
                    break;
                case LEVEL_PLAYER:
                    object = convertToListAppModels(
                            result,
                            "fromJSONObject",
                            Choice.class
                    );
                    break;
                case DISTRICT:
                    object = convertToListAppModels(
                            result,
                            "fromJSONObject",
                            Choice.class
                    );
                    break;
                case KINDS_MUSIC:
                    object = convertToListAppModels(
                            result,
                            "fromJSONObject",
                            Choice.class
                    );
                    break;
                // The top, all and search video paths all build Video models.
                case VIDEOS_USER_TOP:
                    object = convertToListAppModels(
                            result,
                            "fromJSONObject",
                            Video.class
                    );
                    break;
                case VIDEOS_USER_ALL:
                    object = convertToListAppModels(
                            result,
                            "fromJSONObject",
                            Video.class
                    );
                    break;
                case SEARCH_VIDEOS:
                    object = convertToListAppModels(
                            result,
                            "fromJSONObject",
                            Video.class
                    );
                    break;
                case COMMENTS_VIDEO:
                    object = convertToListAppModels(
                            result,
                            "fromJSONObject",
                            Comment.class
                    );
                    break;
                // FAQ categories, groups and questions all use the one FAQ model, so callers must
                // rely on the path, not the type, to distinguish them.
                case FAQ_CATEGORIES:
                    object = convertToListAppModels(
                            result,
                            "fromJSONObject",
                            FAQ.class
                    );
                    break;
                case FAQ_GROUPS:
                    object = convertToListAppModels(
                            result,
                            "fromJSONObject",
                            FAQ.class
                    );
                    break;
                case FAQ_QUESTIONS:
                    object = convertToListAppModels(
                            result,
                            "fromJSONObject",
                            FAQ.class
                    );
                    break;
                // These are category models, distinct from the Curriculum items that
                // CURRICULUM_CATEGORY returns.
                case CURRICULUM_CATEGORIES_TOP:
                    object = convertToListAppModels(
                            result,
                            "fromJSONObject",
                            CurriculumCategory.class
                    );
                    break;
                case CURRICULUM_CATEGORIES_ALL:
                    object = convertToListAppModels(
                            result,
                            "fromJSONObject",
                            CurriculumCategory.class
                    );
                    break;
                // Curricula within one category and curricula by one teacher both come back as
                // Curriculum lists.
                case CURRICULUM_CATEGORY:
                    object = convertToListAppModels(
                            result,
                            "fromJSONObject",
                            Curriculum.class
                    );
                    break;
                case CURRICULUM_BY_TEACHER:
                    object = convertToListAppModels(
                            result,
                            "fromJSONObject",
                            Curriculum.class
                    );
                    break;
                // Returns one Student built from a single JSON object rather than a list.
                case MY_POSITION:
                    JSONObject jsonPosition = new JSONObject(result);
                    object = Student.fromJSONObject(jsonPosition);
                    break;
                case SEARCH_LESSON:
                    object = convertToListAppModels(
                            result,
                            "fromJSONObject",
                            Lesson.class
                    );
                    break;
            }
        } catch (Exception e) {
            // Only single-object parsing errors and a null path reach this catch. List conversion
            // catches its own errors and already returns null.
            object = null;
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Parses result as a JSON array and invokes the public static method nameMethod(JSONObject) on
     * clz for each element. It returns null when the array is empty or on any failure, and one bad
     * element discards the whole list: three elements where the second throws give null, not a
     * two-item list. Elements the factory maps to null are skipped, so [a, b, c] with b mapped to
     * null yields [a, c].
     */
    private static List<AppModel> convertToListAppModels(
            String result,
            String nameMethod,
            Class<? extends AppModel> clz
    ) {
        try {
            JSONArray jsonArray = new JSONArray(result);
            int size = jsonArray.length();
            if (size > 0) {
                List<AppModel> list = new ArrayList<>();
                for (int i = 0; i < size; i++) {
                    // optJSONObject returns null for an element that is not an object, and that
                    // null is passed to the factory as is.
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    // getMethod finds only public methods, and invoke with a null target needs a
                    // static method. Otherwise an exception is thrown and caught below.
                    Method method = clz.getMethod(nameMethod, JSONObject.class);
                    AppModel appModel = (AppModel) method.invoke(null, jsonObject);
                    if (appModel != null) {
                        list.add(appModel);
                    }
                }
                // A non-empty array whose elements all map to null gives an empty list rather than
                // null.
                return list;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
