/*
 * Shows the top curricula in a horizontal row, reusing the list handling of CurriculumFragment and
 * overriding only the layout manager, spacing and item sizing. The list is fetched on the first
 * start that finds it empty. Each loaded Curriculum is also stored by id in spCurriculum. When a
 * tick or untick finishes, that map turns the reported id back into the model, so its flag can be
 * set and its row redrawn.
 */
package com.vn.belvalio.guitar.fragments;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.SparseArray;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vn.belvalio.guitar.R;
import com.vn.belvalio.guitar.adapters.BaseRecyclerViewAdapter;
import com.vn.belvalio.guitar.adapters.CurriculumRecyclerViewAdapter;
import com.vn.belvalio.guitar.interfaces.OnLoadDataCompleteListener;
import com.vn.belvalio.guitar.managers.DataManager;
import com.vn.belvalio.guitar.models.AppModel;
import com.vn.belvalio.guitar.models.Curriculum;
import com.vn.belvalio.guitar.models.RequestServer;
import com.vn.belvalio.guitar.modules.HorizontalSpacingDecoration;

import java.util.HashMap;
import java.util.List;

public class CurriculumTopFragment extends CurriculumFragment implements OnLoadDataCompleteListener {
    /**
     * Maps each curriculum id to the model object from the loaded list. It is created in onCreate
     * and set to null in onDestroy.
     */
    private SparseArray<Curriculum> spCurriculum;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        spCurriculum = new SparseArray<>();
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecorationRow() {
        int marginHorizontal = getResources().getDimensionPixelSize(R.dimen._10mdp)/2;
        return new HorizontalSpacingDecoration(marginHorizontal, true);
    }

    @Override
    protected BaseRecyclerViewAdapter getAdapter(Context context, List<AppModel> data) {
        CurriculumRecyclerViewAdapter adapter = (CurriculumRecyclerViewAdapter) super.getAdapter(context, data);
        // Each item is the system display width minus _40mdp. For example, a 1080 px wide display
        // with _40mdp at 120 px gives items 960 px wide.
        adapter.setWidthItemView(Resources.getSystem().getDisplayMetrics().widthPixels - ((int) context.getResources().getDimension(R.dimen._40mdp)));
        adapter.setMaxLineTextName(1);
        return adapter;
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManagerRow(Context context) {
        return new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        spCurriculum = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Loads only when the list is empty, so returning to the fragment after a successful load
        // neither refetches nor duplicates the items.
        if (isListDataEmpty()) getCurriculumTop();
    }

    private void getCurriculumTop() {
        DataManager dataManager = DataManager.getInstance();
        RequestServer requestServer = new RequestServer();
        requestServer.paramsBody = new HashMap<>();
        requestServer.method = RequestServer.Method.POST;
        requestServer.path = RequestServer.Path.CURRICULUM_TOP;
        dataManager.loadData(requestServer, this);
    }

    @Override
    public void onLoadDataComplete(int statusCode, RequestServer.Path path, final Object result) {
        // A result arriving after the fragment is detached changes nothing.
        if (!isAdded()) return;
        if (RequestServer.Path.CURRICULUM_TOP == path && result != null) {
            List<AppModel> data = (List<AppModel>) result;
            // Every item is cast to Curriculum, so the CURRICULUM_TOP result must contain only
            // Curriculum models.
            for (AppModel model: data) {
                Curriculum curriculum = (Curriculum) model;
                spCurriculum.put(curriculum.id, curriculum);
            }
            // spCurriculum now holds the objects of this list, which lets a later tick result
            // reach the model behind a row.
            addAllData(data);
        }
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
     * Ids not in spCurriculum are ignored. On success the model's isTicked is set and the row at
     * its index in the current list content is refreshed. A status of zero or below shows a send
     * error, and an incomplete call shows a no-response message.
     */
    private void checkToggleTickCurriculum(int idCurriculum, int status, boolean isCompleted, boolean isTicked) {
        if (isCompleted) {
            Curriculum curriculum = spCurriculum.get(idCurriculum);
            if (curriculum != null) {
                if (status > 0) {
                    List<AppModel> data = getListDataContent();
                    curriculum.isTicked = isTicked;
                    updateData(data.indexOf(curriculum));
                } else {
                    Toast.makeText(getContext(), R.string.text_error_send_data_to_server, Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            Toast.makeText(getContext(), R.string.text_error_no_response_data, Toast.LENGTH_SHORT).show();
        }
    }
}
