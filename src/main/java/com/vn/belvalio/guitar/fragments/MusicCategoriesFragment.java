/*
 * Shows music categories in a horizontal row, fetched from the server when the fragment starts
 * with an empty list. onStart shows a loading notice and sends a POST for the top categories with
 * this fragment as listener; onLoadDataComplete then swaps the notice for the items or for a
 * no-data message. Tapping a category opens SongsActivity with its id and name.
 */
package com.vn.belvalio.guitar.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vn.belvalio.guitar.R;
import com.vn.belvalio.guitar.activities.SongsActivity;
import com.vn.belvalio.guitar.adapters.BaseRecyclerViewAdapter;
import com.vn.belvalio.guitar.adapters.MusicCategoriesRecyclerViewAdapter;
import com.vn.belvalio.guitar.interfaces.OnLoadDataCompleteListener;
import com.vn.belvalio.guitar.managers.DataManager;
import com.vn.belvalio.guitar.models.AppModel;
import com.vn.belvalio.guitar.models.MusicCategory;
import com.vn.belvalio.guitar.models.RequestServer;
import com.vn.belvalio.guitar.modules.HorizontalSpacingDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MusicCategoriesFragment extends ListFragment implements OnLoadDataCompleteListener {

    public MusicCategoriesFragment() {
    }

    @SuppressWarnings("all")
    public CharSequence getTitlePage() {
        return null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // A request is sent on every start while the list is empty, so a start after a load that
        // returned no data tries again.
        if (isListDataEmpty()) {
            showNotification(R.string.text_label_loading, R.drawable.img_guitar_color_large);
            loadMusicCategories();
        }
    }

    private void loadMusicCategories() {
        DataManager dm = DataManager.getInstance();
        RequestServer request = new RequestServer();
        request.paramsBody = new HashMap<>();
        request.method = RequestServer.Method.POST;
        request.path = RequestServer.Path.MUSIC_CATEGORIES_TOP;
        dm.loadData(request, this);
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecorationRow() {
        // Half of the _10mdp dimension, rounded down by integer division: 25 px gives 12 px.
        int pixelSpacing = getResources().getDimensionPixelSize(R.dimen._10mdp) / 2;
        return new HorizontalSpacingDecoration(pixelSpacing, true);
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
        // The float dimension is truncated to whole pixels before the adapter takes it as each
        // item's width.
        int widthItemView = (int) context.getResources().getDimension(R.dimen._100mdp);
        MusicCategoriesRecyclerViewAdapter adapter = new MusicCategoriesRecyclerViewAdapter(listData, context);
        adapter.setWidthItemView(widthItemView);
        return adapter;
    }

    @Override
    public void OnItemRecyclerViewClick(View view, AppModel model) {
        // The cast relies on the adapter holding only MusicCategory items; the id comes from the
        // AppModel field.
        MusicCategory category = (MusicCategory) model;
        Intent intent = new Intent(getContext(), SongsActivity.class);
        intent.putExtra("id", model.id);
        intent.putExtra("name", category.name);
        startActivity(intent);
    }

    @Override
    public void onLoadDataComplete(int statusCode, RequestServer.Path path, Object data) {
        // Results are ignored once the fragment is detached, when the notification views may be
        // gone, and for any path other than the top-categories request.
        if (isAdded() && RequestServer.Path.MUSIC_CATEGORIES_TOP == path) {
            if (data == null) {
                showNotification(R.string.text_msg_no_data, R.drawable.img_guitar_color_large);
            } else {
                dismissNotification();
                // Unchecked cast: the listener receives an Object, and the list must hold AppModel
                // items for addAllData.
                addAllData((List<AppModel>) data);
            }
        }
    }
}
