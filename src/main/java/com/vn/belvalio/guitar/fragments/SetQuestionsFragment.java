/*
 * Shows question sets in a horizontal row, fetched from the server whenever a start finds the list
 * empty, and opens GameActivity with a set's id when one is tapped. Unlike the category rows, no
 * loading notice is shown while the request runs; onLoadDataComplete shows either the sets or a
 * message that none exist.
 */
package com.vn.belvalio.guitar.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vn.belvalio.guitar.R;
import com.vn.belvalio.guitar.activities.GameActivity;
import com.vn.belvalio.guitar.adapters.BaseRecyclerViewAdapter;
import com.vn.belvalio.guitar.adapters.SetQuestionsRecyclerViewAdapter;
import com.vn.belvalio.guitar.interfaces.OnLoadDataCompleteListener;
import com.vn.belvalio.guitar.managers.DataManager;
import com.vn.belvalio.guitar.models.AppModel;
import com.vn.belvalio.guitar.models.RequestServer;
import com.vn.belvalio.guitar.modules.HorizontalSpacingDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SetQuestionsFragment extends ListFragment implements OnLoadDataCompleteListener {


    @Override
    public void onStart() {
        super.onStart();
        if (isListDataEmpty()) {
            // No loading notice is shown, so the row stays blank until the response arrives.
            getSetQuestionsTop();
        }
    }

    private void getSetQuestionsTop() {
        DataManager dataManager = DataManager.getInstance();
        RequestServer request = new RequestServer();
        request.method = RequestServer.Method.POST;
        request.paramsBody = new HashMap<>();
        request.path = RequestServer.Path.SET_QUESTIONS_TOP;
        dataManager.loadData(request, this);
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecorationRow() {
        // Half of _10mdp in whole pixels: 25 px gives 12.
        int pixelSpacing = getResources().getDimensionPixelSize(R.dimen._10mdp) / 2;
        return new HorizontalSpacingDecoration(pixelSpacing, true);
    }

    @SuppressWarnings("all")
    public CharSequence getTitlePage() {
        return null;
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManagerRow(Context context) {
        return new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
    }

    @Override
    protected void onSearchContent(String text) {

    }

    @Override
    protected <T extends AppModel> List<T> getListData() {
        return new ArrayList<>();
    }

    @Override
    protected BaseRecyclerViewAdapter getAdapter(Context context, List<AppModel> listData) {
        // Items take the display width minus _40mdp, e.g. 1080 - 120 = 960 px, so each set is
        // nearly as wide as the screen.
        int widthItemView = Resources.getSystem().getDisplayMetrics().widthPixels - (int) context.getResources().getDimension(R.dimen._40mdp);
        SetQuestionsRecyclerViewAdapter adapter = new SetQuestionsRecyclerViewAdapter(listData, context);
        adapter.setWidthItemView(widthItemView);
        return adapter;
    }

    @Override
    public void OnItemRecyclerViewClick(View view, AppModel model) {
        // Tapping a set starts GameActivity with the set's id as the extra "id".
        Intent intent = new Intent(getContext(), GameActivity.class);
        intent.putExtra("id", model.id);
        startActivity(intent);
    }

    @Override
    public void onLoadDataComplete(int statusCode, RequestServer.Path path, Object data) {
        // Any response while added that is not the top-sets path with data, including one for
        // another path, shows the no-sets message.
        if (isAdded()) {
            if (RequestServer.Path.SET_QUESTIONS_TOP == path && data != null) {
                dismissNotification();
                // Sets are appended to the list rather than replacing it.
                addAllData((List<AppModel>) data);
            } else {
                showNotification(R.string.text_msg_no_set_questions, R.drawable.img_guitar_color_large);
            }
        }
    }
}
