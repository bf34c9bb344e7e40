/*
 * Shows curriculum categories in a horizontal row, loaded from the server whenever a start finds
 * the list empty. onStart shows a loading notice and posts a request for the top curriculum
 * categories; onLoadDataComplete replaces the notice with the items or with a no-data message.
 * Each item is nearly as wide as the screen, and tapping one opens NewbieCurriculumActivity with
 * the category's details.
 */
package com.vn.belvalio.guitar.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vn.belvalio.guitar.R;
import com.vn.belvalio.guitar.activities.NewbieCurriculumActivity;
import com.vn.belvalio.guitar.adapters.BaseRecyclerViewAdapter;
import com.vn.belvalio.guitar.adapters.CurriculumCategoryRecyclerViewAdapter;
import com.vn.belvalio.guitar.interfaces.OnLoadDataCompleteListener;
import com.vn.belvalio.guitar.managers.DataManager;
import com.vn.belvalio.guitar.models.AppModel;
import com.vn.belvalio.guitar.models.CurriculumCategory;
import com.vn.belvalio.guitar.models.RequestServer;
import com.vn.belvalio.guitar.modules.HorizontalSpacingDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewbieCurriculumCategoriesFragment extends ListFragment implements OnLoadDataCompleteListener {

    @Override
    public void onStart() {
        super.onStart();
        // Repeats on each start while nothing has been added, which also retries after an empty
        // response.
        if (isListDataEmpty()) {
            showNotification(R.string.text_label_loading, R.drawable.img_guitar_color_large);
            loadCurriculumCategory();
        }
    }

    private void loadCurriculumCategory() {
        DataManager dm = DataManager.getInstance();
        RequestServer request = new RequestServer();
        request.path = RequestServer.Path.CURRICULUM_CATEGORIES_TOP;
        request.method = RequestServer.Method.POST;
        request.paramsBody = new HashMap<>();
        dm.loadData(request, this);
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManagerRow(Context context) {
        return new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
    }

    @Override
    @SuppressWarnings("all")
    public CharSequence getTitlePage() {
        return null;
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
        CurriculumCategoryRecyclerViewAdapter adapter = new CurriculumCategoryRecyclerViewAdapter(listData, context);
        // Width is the display width minus the _40mdp dimension: on a 1080 px display with _40mdp
        // at 120 px, each item is 960 px. Resources.getSystem() gives the device display metrics,
        // not the width of the fragment's own container.
        adapter.setWidthItemView(Resources.getSystem().getDisplayMetrics().widthPixels - (int) context.getResources().getDimension(R.dimen._40mdp));
        return adapter;
    }

    @Override
    public void OnItemRecyclerViewClick(View view, AppModel model) {
        CurriculumCategory category = (CurriculumCategory) model;
        Intent intent = new Intent(getContext(), NewbieCurriculumActivity.class);
        intent.putExtra("id", model.id);
        // The extra "data" carries the CURRICULUM_CATEGORY path value, and "desc" takes the
        // category's content field.
        intent.putExtra("data", RequestServer.Path.CURRICULUM_CATEGORY);
        intent.putExtra("name", category.name);
        intent.putExtra("desc", category.content);
        startActivity(intent);
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecorationRow() {
        // Half of _10mdp in whole pixels, the same spacing the other horizontal category rows use.
        int pixelSpacing = getResources().getDimensionPixelSize(R.dimen._10mdp) / 2;
        return new HorizontalSpacingDecoration(pixelSpacing, true);
    }

    @Override
    public void onLoadDataComplete(int statusCode, RequestServer.Path path, Object data) {
        // Only responses for the top-categories path are handled, and only while the fragment is
        // added.
        if (isAdded() && RequestServer.Path.CURRICULUM_CATEGORIES_TOP == path) {
            if (data == null) {
                showNotification(R.string.text_msg_no_data, R.drawable.img_guitar_color_large);
            } else {
                dismissNotification();
                addAllData((List<AppModel>) data);
            }
        }
    }
}
