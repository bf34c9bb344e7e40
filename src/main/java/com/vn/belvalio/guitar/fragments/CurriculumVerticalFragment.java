/*
 * Vertical curriculum list that callers fill with one of several loads: ticked, all, by category
 * id, by teacher id, or by keyword search. Every response comes back to onLoadDataComplete, which
 * dismisses the progress dialog and picks a notice or binds data according to the path. For the
 * category, teacher and all paths it also passes the raw result to an optional listener.
 * bindDataCurriculum appends models to the list and records them by id in spCurriculum, and the
 * tick callbacks use that map to update a row or, in the ticked list, remove it. Search keeps a
 * copy of the list taken before the first search and restores it on cancel.
 */
package com.vn.belvalio.guitar.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.SparseArray;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.vn.belvalio.guitar.R;
import com.vn.belvalio.guitar.interfaces.OnLoadDataCompleteListener;
import com.vn.belvalio.guitar.managers.DataManager;
import com.vn.belvalio.guitar.models.Account;
import com.vn.belvalio.guitar.models.AppModel;
import com.vn.belvalio.guitar.models.Curriculum;
import com.vn.belvalio.guitar.models.RequestServer;
import com.vn.belvalio.guitar.modules.VerticalSpacingDecoration;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CurriculumVerticalFragment extends CurriculumFragment implements OnLoadDataCompleteListener {
    /**
     * Maps id to model for every curriculum bound so far, search results included. It is created
     * in the constructor so it exists before any load.
     */
    private SparseArray<Curriculum> spCurriculum;
    private OnLoadCurriculumCompleteListener onLoadCurriculumCompleteListener;
    /**
     * Created in onCreate with the fragment's context, so any load method that shows it must be
     * called after onCreate.
     */
    private ProgressDialog progressDialog;
    /**
     * Snapshot of the list as it was before the first search. It is null until then and kept
     * afterwards, so later searches and cancels reuse the same snapshot.
     */
    private List<AppModel> listDataSearch;
    /**
     * Set once the ticked list is loaded; only that list drops a row when it is unticked.
     */
    private boolean isListTicked;

    public CurriculumVerticalFragment() {
        super();
        spCurriculum = new SparseArray<>();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressDialog= new ProgressDialog(getContext());
        progressDialog.setMessage(getString(R.string.text_label_loading));
        progressDialog.setCancelable(false);
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecorationRow() {
        int marginVertical = getResources().getDimensionPixelSize(R.dimen._10mdp)/2;
        return new VerticalSpacingDecoration(marginVertical, true);
    }

    /**
     * Callback for hosts that need the raw result of the category, teacher or all loads. It
     * receives null when that load returned nothing.
     */
    public interface OnLoadCurriculumCompleteListener {
        void onLoadCurriculumComplete(Object curriculumList);
    }

    public void setOnLoadCurriculumCompleteListener(OnLoadCurriculumCompleteListener onLoadCurriculumCompleteListener) {
        this.onLoadCurriculumCompleteListener = onLoadCurriculumCompleteListener;
    }

    public boolean isCurriculumEmpty() {
        return isListDataEmpty();
    }

    /**
     * For a logged-out user no request is sent: a null result goes straight into
     * onLoadDataComplete, which shows the no-ticked-curriculum notice. Unlike the other loads,
     * this one does not show the progress dialog.
     */
    public void loadCurriculumTicked() {
        isListTicked = true;
        if (Account.getInstance().isLoggedIn()) {
            DataManager dataManager = DataManager.getInstance();
            RequestServer requestServer = new RequestServer();
            requestServer.paramsBody = new HashMap<>();
            requestServer.path = RequestServer.Path.CURRICULUM_TICKED;
            requestServer.method = RequestServer.Method.POST;
            dataManager.loadData(requestServer, this);
        } else {
            onLoadDataComplete(HttpURLConnection.HTTP_OK, RequestServer.Path.CURRICULUM_TICKED, null);
        }
    }

    /**
     * The dialog cannot be cancelled and stays up until onLoadDataComplete dismisses it.
     */
    public void loadAllCurriculum() {
        progressDialog.show();
        DataManager dataManager = DataManager.getInstance();
        RequestServer requestServer = new RequestServer();
        requestServer.paramsBody = new HashMap<>();
        requestServer.path = RequestServer.Path.CURRICULUM_ALL;
        requestServer.method = RequestServer.Method.POST;
        dataManager.loadData(requestServer, this);
    }

    /**
     * The id is sent as a query parameter and the body stays empty. The response is handled under
     * the CURRICULUM_CATEGORY case.
     */
    public void loadCurriculumNewbie(int id) {
        progressDialog.show();
        DataManager dataManager = DataManager.getInstance();
        RequestServer requestServer = new RequestServer();
        HashMap<String, String> idParam = new HashMap<>();
        idParam.put("id", String.valueOf(id));
        requestServer.paramsQuery = idParam;
        requestServer.paramsBody = new HashMap<>();
        requestServer.path = RequestServer.Path.CURRICULUM_CATEGORY;
        requestServer.method = RequestServer.Method.POST;
        dataManager.loadData(requestServer, this);
    }

    /**
     * Same request shape as the category load, with the teacher id as the query parameter; the
     * response is handled under CURRICULUM_BY_TEACHER.
     */
    public void loadCurriculumByTeacher(int teacherId) {
        progressDialog.show();
        DataManager dataManager = DataManager.getInstance();
        RequestServer requestServer = new RequestServer();
        HashMap<String, String> idParam = new HashMap<>();
        idParam.put("id", String.valueOf(teacherId));
        requestServer.paramsQuery = idParam;
        requestServer.paramsBody = new HashMap<>();
        requestServer.path = RequestServer.Path.CURRICULUM_BY_TEACHER;
        requestServer.method = RequestServer.Method.POST;
        dataManager.loadData(requestServer, this);
    }

    /**
     * Only the first search takes the snapshot, so a second search does not overwrite the original
     * list with the first search's results.
     */
    @Override
    protected void onSearchContent(String keyWord) {
        if (listDataSearch == null) {
            listDataSearch = new ArrayList<>();
            listDataSearch.addAll(getListDataContent());
        }
        progressDialog.show();
        // The loading notice stays over the list until the response either dismisses it or
        // replaces it with the no-results notice.
        showNotification(R.string.text_label_loading, R.drawable.img_guitar_color_large);
        searchCurriculum(keyWord);
    }

    @Override
    protected void onCancelSearch() {
        // Restoring also puts every snapshot model back into spCurriculum, because search results
        // bound since then may have replaced entries with the same id. Without this, tick results
        // would update objects that are no longer shown.
        if (listDataSearch != null) {
            deleteAllData();
            addAllData(listDataSearch);
            for (AppModel model : listDataSearch) {
                spCurriculum.put(model.id, (Curriculum) model);
            }
        }
        // The notice stays when the restored list is empty, for example when nothing was loaded
        // before the search.
        if (!isListDataEmpty()) dismissNotification();
    }

    private void searchCurriculum(String keyWord) {
        DataManager dataManager = DataManager.getInstance();
        RequestServer requestServer = new RequestServer();
        HashMap<String, String> mapParams = new HashMap<>();
        // The keyword goes in the request body, and the response is handled under
        // SEARCH_CURRICULUM.
        mapParams.put("sTuKhoa", keyWord);
        requestServer.path = RequestServer.Path.SEARCH_CURRICULUM;
        requestServer.paramsBody = mapParams;
        requestServer.method = RequestServer.Method.POST;
        dataManager.loadData(requestServer, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A load still running answers after this, past the isAdded check, so its dialog is
        // closed here.
        if (progressDialog != null) progressDialog.dismiss();
        spCurriculum = null;
        listDataSearch = null;
        progressDialog = null;
    }

    @Override
    public void onLoadDataComplete(int statusCode, RequestServer.Path path, final Object data) {
        // A response that arrives after the fragment is detached changes nothing.
        if (!isAdded()) return;
        // The dialog is dismissed for every path, including paths the switch does not handle and
        // the ticked load, which never showed it.
        progressDialog.dismiss();
        switch (path) {
            case SEARCH_CURRICULUM:
                // A null search result keeps the current rows under the no-results notice. Only a
                // non-null result clears the list before binding.
                if (data == null) {
                    showNotification(R.string.text_msg_no_data_search, R.drawable.img_guitar_color_large);
                } else {
                    deleteAllData();
                    dismissNotification();
                    bindDataCurriculum(data);
                }
                break;
            case CURRICULUM_CATEGORY:
            case CURRICULUM_BY_TEACHER:
            case CURRICULUM_ALL:
                // These paths append to whatever the list already holds, without clearing it
                // first.
                if (data == null) {
                    showNotification(R.string.text_msg_no_data, R.drawable.img_guitar_color_large);
                } else {
                    dismissNotification();
                    bindDataCurriculum(data);
                }
                // The listener is called for null results too, after the list or notice has been
                // updated.
                if (onLoadCurriculumCompleteListener != null) {
                    onLoadCurriculumCompleteListener.onLoadCurriculumComplete(data);
                }
                break;
            case CURRICULUM_TICKED:
                if (data == null) {
                    showNotification(R.string.text_msg_no_curriculum_ticked, R.drawable.img_guitar_color_large);
                } else {
                    dismissNotification();
                    bindDataCurriculum(data);
                }
                break;
        }
    }

    private void bindDataCurriculum(Object data) {
        // Each model is cast to Curriculum and given typeModel 0 before it reaches the list, so
        // every item must be a Curriculum.
        List<AppModel> listData = (List<AppModel>) data;
        for (AppModel model: listData) {
            Curriculum c = (Curriculum) model;
            c.typeModel = 0;
            // A repeated id replaces the earlier entry, so the map points at the most recently
            // bound model for that id.
            spCurriculum.put(c.id, c);
        }
        addAllData(listData);
    }

    @Override
    public void onTickCurriculumCompleted(int idCurriculum, int status, boolean isCompleted) {
        if (!isAdded()) return;
        checkToggleTickCurriculum(idCurriculum, status, isCompleted, true);
    }

    @Override
    public void onUnTickCurriculumCompleted(int idCurriculum, int status, boolean isCompleted) {
        if (!isAdded()) return;
        checkToggleTickCurriculum(idCurriculum, status, isCompleted, false);
    }

    /**
     * Ids not in spCurriculum are ignored. A status above zero counts as success, zero or below
     * shows a send error, and an incomplete call shows a no-response message.
     */
    private void checkToggleTickCurriculum(int idCurriculum, int status, boolean isCompleted, boolean isTicked) {
        if (isCompleted) {
            Curriculum curriculum = spCurriculum.get(idCurriculum);
            if (curriculum != null) {
                if (status > 0) {
                    List<AppModel> data = getListDataContent();
                    curriculum.isTicked = isTicked;
                    // Unticking removes the row only from the ticked list; other lists keep it and
                    // show it unticked.
                    if (isTicked || !isListTicked) {
                        updateData(data.indexOf(curriculum));
                    } else {
                        deleteData(data.indexOf(curriculum));
                        // If the list is empty after the removal, the same notice as an empty
                        // ticked load is shown.
                        if (data.isEmpty()) {
                            showNotification(R.string.text_msg_no_curriculum_ticked, R.drawable.img_guitar_color_large);
                        }
                    }
                } else {
                    Toast.makeText(getContext(), R.string.text_error_send_data_to_server, Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            Toast.makeText(getContext(), R.string.text_error_no_response_data, Toast.LENGTH_SHORT).show();
        }
    }
}
