/*
 * Lists lessons that the host asks for by path (chapter, curriculum, related, search, ticked) and
 * handles ticking and unticking them. Each load method builds a POST RequestServer and hands it to
 * DataManager with this fragment as listener; onLoadDataComplete then appends the returned lessons
 * or shows an empty-state notice chosen by path. Every lesson added is also indexed by id in
 * spLessons, so the later tick or untick answer, which carries only an id, can find its row and
 * refresh it. Row clicks go to a login or upgrade dialog for locked lessons, to a tick request for
 * the tick button, or to the selection listener or the detail screen otherwise.
 */
package com.vn.belvalio.guitar.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.vn.belvalio.guitar.R;
import com.vn.belvalio.guitar.activities.DetailLessonActivity;
import com.vn.belvalio.guitar.adapters.BaseRecyclerViewAdapter;
import com.vn.belvalio.guitar.adapters.LessonsRecyclerViewAdapter;
import com.vn.belvalio.guitar.dialogs.NotificationLoginDialog;
import com.vn.belvalio.guitar.dialogs.UpgradeAccountDialog;
import com.vn.belvalio.guitar.interfaces.OnLoadDataCompleteListener;
import com.vn.belvalio.guitar.managers.DataManager;
import com.vn.belvalio.guitar.models.Account;
import com.vn.belvalio.guitar.models.AppModel;
import com.vn.belvalio.guitar.models.Lesson;
import com.vn.belvalio.guitar.models.RequestServer;
import com.vn.belvalio.guitar.modules.VerticalSpacingDecoration;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class LessonsFragment extends ListFragment implements
        BaseRecyclerViewAdapter.OnItemRecyclerViewClickListener,
        OnLoadDataCompleteListener {

    private OnLessonSelectListener onLessonSelectListener;
    private OnLoadLessonsCompletedListener onLoadLessonsCompletedListener;
    private OnTickLessonListener onTickLessonListener;

    /**
     * Path of the last list answer that carried data; it is passed to the selection listener and
     * decides whether unticking removes a row or only clears its flag.
     */
    private RequestServer.Path pathLoadDataCurrent;
    /**
     * Index from lesson id to the Lesson shown, filled in onLoadDataComplete and emptied together
     * with the rows in removeAllLessons.
     */
    private SparseArray<Lesson> spLessons = new SparseArray<>();

    public interface OnLoadLessonsCompletedListener {
        void onLoadLessonsCompleted(List<AppModel> lessons);
    }

    public interface OnLessonSelectListener {
        void onLessonSelected(Lesson lesson, RequestServer.Path path);
    }

    public interface OnTickLessonListener {
        void onTickLesson(int idLesson, boolean isTick);
    }

    public void setOnLoadLessonsCompletedListener(OnLoadLessonsCompletedListener listener) {
        onLoadLessonsCompletedListener = listener;
    }

    public void setOnLessonSelectListener(OnLessonSelectListener listener) {
        onLessonSelectListener = listener;
    }

    public void setOnTickLessonListener(OnTickLessonListener listener) {
        onTickLessonListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecorationRow() {
        // Half of the dimension in whole pixels, e.g. 21 px gives 10 through integer division.
        int space = getResources().getDimensionPixelSize(R.dimen._10mdp) / 2;
        return new VerticalSpacingDecoration(space, true);
    }

    /**
     * No request goes out here; the host calls the load methods, so until then an empty list only
     * shows the no-lessons notice.
     */
    @Override
    public void onStart() {
        super.onStart();

        if (isListDataEmpty()) {
            showNotification(R.string.text_msg_no_lessons, R.drawable.img_guitar_color_large);
        } else {
            dismissNotification();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Drops the index with the fragment; hasLesson, removeAllLessons and the answer handlers
        // all read it, so they need to run before onDestroy.
        spLessons = null;
    }

    public boolean hasLesson(int id) {
        // SparseArray.indexOfKey gives a negative value for an absent key, so any index of 0 or
        // more means the lesson is shown.
        return spLessons.indexOfKey(id) >= 0;
    }

    /**
     * Clears the index and the rows together so a later tick answer cannot find a lesson whose row
     * is gone.
     */
    public void removeAllLessons() {
        spLessons.clear();
        deleteAllData();
    }

    public void loadLessonsRelated(int idLesson) {
        DataManager dataManager = DataManager.getInstance();

        RequestServer requestServer = new RequestServer();
        HashMap<String, String> paramsQuery = new HashMap<>();
        // The lesson id goes in the query parameters while the body stays an empty map.
        paramsQuery.put("id", String.valueOf(idLesson));
        requestServer.paramsQuery = paramsQuery;
        requestServer.method = RequestServer.Method.POST;
        requestServer.paramsBody = new HashMap<>();
        requestServer.path = RequestServer.Path.LESSONS_RELATED;

        dataManager.loadData(requestServer, this);
    }

    public boolean isLessonsEmpty() {
        return isListDataEmpty();
    }

    public void searchLesson(String textSearch) {
        DataManager dataManager = DataManager.getInstance();

        RequestServer requestServer = new RequestServer();
        HashMap<String, String> paramsBody = new HashMap<>();
        // The search text is sent in the body under the server's own key.
        paramsBody.put("sTuKhoa", textSearch);
        requestServer.paramsBody = paramsBody;
        requestServer.method = RequestServer.Method.POST;
        requestServer.path = RequestServer.Path.SEARCH_LESSON;
        dataManager.loadData(requestServer, this);
    }

    /**
     * Shared loader for any id-based path; the path given here is also the one onLoadDataComplete
     * later switches on.
     */
    public void loadLessons(int id, RequestServer.Path path) {
        DataManager dataManager = DataManager.getInstance();

        RequestServer requestServer = new RequestServer();
        HashMap<String, String> paramsQuery = new HashMap<>();
        paramsQuery.put("id", String.valueOf(id));
        requestServer.paramsQuery = paramsQuery;
        requestServer.paramsBody = new HashMap<>();
        requestServer.method = RequestServer.Method.POST;
        requestServer.path = path;
        dataManager.loadData(requestServer, this);
    }

    public void loadLessonTicked() {
        Account account = Account.getInstance();

        if (account.isLoggedIn()) {
            DataManager dataManager = DataManager.getInstance();

            RequestServer requestServer = new RequestServer();
            requestServer.paramsBody = new HashMap<>();
            requestServer.method = RequestServer.Method.POST;
            requestServer.path = RequestServer.Path.LESSONS_TICKED;
            dataManager.loadData(requestServer, this);
        } else {
            // Logged out, no request is made and a null answer is fed straight in, which shows the
            // no-ticked-lessons notice.
            onLoadDataComplete(HttpURLConnection.HTTP_OK, RequestServer.Path.LESSONS_TICKED, null);
        }
    }

    public void tickLesson(int idLesson, RequestServer.Path pathTick) {
        DataManager dataManager = DataManager.getInstance();
        RequestServer requestServer = new RequestServer();
        HashMap<String, String> paramsQuery = new HashMap<>();
        paramsQuery.put("id", String.valueOf(idLesson));
        requestServer.method = RequestServer.Method.POST;
        requestServer.paramsBody = new HashMap<>();
        requestServer.paramsQuery = paramsQuery;
        // pathTick is TICK_LESSON or UN_TICK_LESSON, which routes the string answer to the
        // matching parse method.
        requestServer.path = pathTick;
        dataManager.loadData(requestServer, this);
    }

    @Override
    protected void onSearchContent(String textSearch) {
        // Rows and index are cleared before searching because list answers are appended, so
        // results replace the old list instead of joining it.
        showNotification(R.string.text_label_loading, R.drawable.img_guitar_color_large);
        removeAllLessons();
        searchLesson(textSearch);
    }

    @Override
    protected <T extends AppModel> List<T> getListData() {
        return new ArrayList<>();
    }

    @Override
    protected BaseRecyclerViewAdapter getAdapter(Context context, List<AppModel> listData) {
        return new LessonsRecyclerViewAdapter(listData, context);
    }

    @Override
    public void OnItemRecyclerViewClick(View v, AppModel model) {
        Lesson lesson = (Lesson) model;
        Account account = Account.getInstance();
        Bundle bundle = new Bundle();
        // Both dialogs receive lesson.requiredLevel under the "id" key.
        bundle.putInt("id", lesson.requiredLevel);

        if (lesson.isLocked) {
            if (account.isLoggedIn()) {
                UpgradeAccountDialog dialog = new UpgradeAccountDialog();
                dialog.setArguments(bundle);
                dialog.show(getChildFragmentManager(), UpgradeAccountDialog.class.getSimpleName());
            } else {
                NotificationLoginDialog dialog = new NotificationLoginDialog();
                dialog.setArguments(bundle);
                dialog.show(getChildFragmentManager(), NotificationLoginDialog.class.getSimpleName());
            }
        } else {
            // The tick button and the rest of the row report the same click; the view id tells
            // them apart.
            if (R.id.row_recycler_view_lesson_ibtTicked == v.getId()) {
                if (account.isLoggedIn()) {
                    RequestServer.Path path;
                    // The request chosen is the opposite of the current state; isTicked changes
                    // only when the server answer confirms it.
                    if (lesson.isTicked) {
                        path = RequestServer.Path.UN_TICK_LESSON;
                    } else {
                        path = RequestServer.Path.TICK_LESSON;
                    }

                    tickLesson(model.id, path);
                } else {
                    NotificationLoginDialog dialog = new NotificationLoginDialog();
                    // Unlike the locked case, this login dialog gets no arguments.
                    dialog.show(getChildFragmentManager(), NotificationLoginDialog.class.getSimpleName());
                }
            } else {
                if (onLessonSelectListener == null) {
                    // With no listener set, the detail screen opens with the chapter id under "id"
                    // and the lesson id under "data".
                    Intent intent = new Intent(getContext(), DetailLessonActivity.class);
                    intent.putExtra("id", lesson.idChapter);
                    intent.putExtra("data", lesson.id);
                    startActivity(intent);
                } else {
                    onLessonSelectListener.onLessonSelected(lesson, pathLoadDataCurrent);
                }
            }
        }
    }

    @Override
    protected void onCancelSearch() {
        super.onCancelSearch();

        // Runs after the base class handling, then clears rows and index so the search results do
        // not stay on screen.
        removeAllLessons();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onLoadDataComplete(int statusCode, RequestServer.Path path, Object objData) {
        // Answers arriving after the fragment is detached are dropped; statusCode is never read,
        // so only objData and path choose the branch.
        if (isAdded()) {
            if (objData != null) {
                switch (path) {
                    case TICK_LESSON:
                        parseDataTickLesson((String) objData);
                        break;
                    case UN_TICK_LESSON:
                        parseDataUnTickedLesson((String) objData);
                        break;
                    default:
                        // Every other path is taken as a list answer whose elements are Lessons,
                        // since each is cast to Lesson for the index.
                        pathLoadDataCurrent = path;
                        List<AppModel> lessons = (List<AppModel>) objData;

                        for (AppModel model : lessons) {
                            Lesson lesson = (Lesson) model;
                            spLessons.put(lesson.id, lesson);
                        }

                        addAllData(lessons);
                        dismissNotification();

                        // Only chapter and curriculum loads are reported to the listener; related,
                        // search and ticked lists are not.
                        if (RequestServer.Path.LESSONS_CHAPTER == path || RequestServer.Path.LESSONS_CURRICULUM == path) {
                            if (onLoadLessonsCompletedListener != null) {
                                onLoadLessonsCompletedListener.onLoadLessonsCompleted(lessons);
                            }
                        }
                        break;
                }
            } else {
                // A null answer shows a notice for four paths; for tick, untick and curriculum it
                // changes nothing.
                switch (path) {
                    case LESSONS_CHAPTER:
                        showNotification(R.string.text_msg_no_lessons_of_chapter, R.drawable.img_guitar_color_large);
                        break;
                    case LESSONS_RELATED:
                        showNotification(R.string.text_msg_no_lessons_related, R.drawable.img_guitar_color_large);
                        break;
                    case SEARCH_LESSON:
                        showNotification(R.string.text_msg_no_data_search, R.drawable.img_guitar_color_large);
                        break;
                    case LESSONS_TICKED:
                        showNotification(R.string.text_msg_no_lessons_ticked, R.drawable.img_guitar_color_large);
                        break;
                }
            }
        }
    }

    private void parseDataTickLesson(String dataTick) {
        try {
            JSONObject jsData = new JSONObject(dataTick);
            // optInt yields 0 for a missing or non-numeric key, so an answer without "value"
            // counts as a failure and shows the error toast.
            int idLesson = jsData.optInt("id");
            int status = jsData.optInt("value");

            if (status > 0) {
                Lesson lesson = spLessons.get(idLesson);
                // A lesson missing from the index, e.g. cleared by a new search while the request
                // was pending, is skipped without any message.
                if (lesson != null) {
                    List<AppModel> listDataContent = getListDataContent();

                    lesson.isTicked = true;
                    // The row is found with indexOf on the shown list, so the same Lesson object
                    // held in the index is the one refreshed.
                    updateData(listDataContent.indexOf(lesson));
                    if (onTickLessonListener != null) {
                        onTickLessonListener.onTickLesson(idLesson, true);
                    }
                }
            } else {
                Toast.makeText(getContext(), R.string.text_error_tick_lesson, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // JSON parse errors and any other failure here are only printed, so the row keeps its
            // old state.
            e.printStackTrace();
        }
    }

    private void parseDataUnTickedLesson(String dataUntick) {
        try {
            JSONObject jsData = new JSONObject(dataUntick);
            int idLesson = jsData.optInt("id");
            int status = jsData.optInt("value");

            if (status > 0) {
                Lesson lesson = spLessons.get(idLesson);
                if (lesson != null) {
                    List<AppModel> listDataContent = getListDataContent();

                    // In the ticked-lessons list an untick removes the row outright, and the
                    // listener is not called in this case.
                    if (RequestServer.Path.LESSONS_TICKED == pathLoadDataCurrent) {
                        deleteData(lesson);
                        if (listDataContent.isEmpty()) {
                            // Removing the last ticked lesson brings back the same notice a null
                            // ticked-lessons answer shows.
                            showNotification(R.string.text_msg_no_lessons_ticked, R.drawable.img_guitar_color_large);
                        }
                    } else {
                        lesson.isTicked = false;
                        updateData(listDataContent.indexOf(lesson));
                        if (onTickLessonListener != null) {
                            onTickLessonListener.onTickLesson(idLesson, false);
                        }
                    }
                }
            } else {
                Toast.makeText(getContext(), R.string.text_error_untick_lesson, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public CharSequence getTitlePage() {
        return null;
    }
}
