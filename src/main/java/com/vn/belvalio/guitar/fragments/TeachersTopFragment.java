/*
 * Shows the top teachers in a horizontal scrolling row. onStart requests them through DataManager
 * only while the list is empty, and the reply arrives in onLoadDataComplete and is appended to the
 * list. Tapping a teacher opens the curriculum screen for that teacher's id.
 */
package com.vn.belvalio.guitar.fragments;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vn.belvalio.guitar.R;
import com.vn.belvalio.guitar.activities.TeacherCurriculumActivity;
import com.vn.belvalio.guitar.adapters.BaseRecyclerViewAdapter;
import com.vn.belvalio.guitar.adapters.TeacherRecyclerViewAdapter;
import com.vn.belvalio.guitar.interfaces.OnLoadDataCompleteListener;
import com.vn.belvalio.guitar.managers.DataManager;
import com.vn.belvalio.guitar.models.AppModel;
import com.vn.belvalio.guitar.models.RequestServer;
import com.vn.belvalio.guitar.modules.HorizontalSpacingDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TeachersTopFragment extends ListFragment implements OnLoadDataCompleteListener {

    @Override
    public void onStart() {
        super.onStart();
        // The empty-list guard stops repeated starts, such as returning from another screen, from
        // fetching the teachers and appending them a second time.
        if (isListDataEmpty()) {
            getTeachers();
        }
    }

    private void getTeachers() {
        DataManager dataManager = DataManager.getInstance();
        RequestServer requestServer = new RequestServer();
        requestServer.paramsBody = new HashMap<>();
        requestServer.method = RequestServer.Method.POST;
        requestServer.path = RequestServer.Path.TEACHERS_TOP;
        // Only the path, the POST method and an empty body are set; there are no query parameters.
        dataManager.loadData(requestServer, this);
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecorationRow() {
        int space = getResources().getDimensionPixelSize(R.dimen._10mdp) / 2;
        // Uses the same halved 10mdp spacing as the song list, applied horizontally.
        return new HorizontalSpacingDecoration(space, true);
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManagerRow(Context context) {
        return new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected <T extends AppModel> List<T> getListData() {
        // The list starts empty; the unchecked cast relies on erasure.
        return (List<T>) new ArrayList<AppModel>();
    }

    @Override
    protected BaseRecyclerViewAdapter getAdapter(Context context, List<AppModel> models) {
        return new TeacherRecyclerViewAdapter(models, context);
    }

    @Override
    protected void onSearchContent(String query) {
    }

    @Override
    public CharSequence getTitlePage() {
        return null;
    }

    @Override
    public void OnItemRecyclerViewClick(View view, AppModel model) {
        Intent intent = new Intent(getContext(), TeacherCurriculumActivity.class);
        // The Path enum travels as a Serializable extra that tells the next screen which request
        // to make.
        intent.putExtra("data", RequestServer.Path.CURRICULUM_BY_TEACHER);
        intent.putExtra("id", model.id);
        startActivity(intent);
    }

    @Override
    public void onLoadDataComplete(int statusCode, RequestServer.Path path, Object data) {
        if (!isAdded()) return;
        if (RequestServer.Path.TEACHERS_TOP == path) {
            // A null reply leaves the list empty without any message, so the next onStart asks
            // again.
            if (data != null) {
                addAllData((List) data);
            }
        }
    }
}
