/*
 * Shows music categories in a two-column grid and fetches them from the server through
 * DataManager. Tapping a category opens SongsActivity for that category's id and name. The search
 * button opens SongsActivity in search mode instead. The result callback fills the list the
 * adapter was built on, then refreshes the grid.
 */
package com.vn.belvalio.guitar.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vn.belvalio.guitar.R;
import com.vn.belvalio.guitar.adapters.BaseRecyclerViewAdapter;
import com.vn.belvalio.guitar.adapters.MusicCategoriesRecyclerViewAdapter;
import com.vn.belvalio.guitar.interfaces.OnLoadDataCompleteListener;
import com.vn.belvalio.guitar.managers.DataManager;
import com.vn.belvalio.guitar.models.AppModel;
import com.vn.belvalio.guitar.models.MusicCategory;
import com.vn.belvalio.guitar.models.RequestServer;
import com.vn.belvalio.guitar.modules.GridSpacingDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MusicCategoriesActivity extends AppCompatActivity implements View.OnClickListener, BaseRecyclerViewAdapter.OnItemRecyclerViewClickListener, OnLoadDataCompleteListener {
    /**
     * The same list instance is handed to the adapter, so adding to it and calling
     * notifyDataSetChanged updates the grid.
     */
    private List<MusicCategory> musicCategories;

    private MusicCategoriesRecyclerViewAdapter adapter;
    private ProgressDialog progressDialog;
    /**
     * True while a category request is outstanding; cleared when its result arrives.
     */
    private boolean loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_categories);
        findViewById(R.id.activity_music_categories_ibtBlack).setOnClickListener(this);
        findViewById(R.id.activity_music_categories_ibtSearch).setOnClickListener(this);
        RecyclerView rcvContent = findViewById(R.id.view_list_content_rcvContent);
        musicCategories = new ArrayList<>();
        adapter = new MusicCategoriesRecyclerViewAdapter(musicCategories, this);
        rcvContent.setLayoutManager(new GridLayoutManager(this, 2));
        // This must match the column count of the GridLayoutManager above, so the spacing
        // decoration lays out the same two columns.
        int spanCount = 2;
        int spacing = getResources().getDimensionPixelSize(R.dimen._10mdp);
        rcvContent.addItemDecoration(new GridSpacingDecoration(spanCount, spacing, true));
        rcvContent.setAdapter(adapter);
        adapter.setGravityTextContent(Gravity.CENTER);
        adapter.setOnItemRecyclerViewClickListener(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.text_label_loading));
        progressDialog.setCancelable(false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Loads only while the list is empty, so returning to the screen does not fetch or
        // duplicate items, nor while the first load is still on its way. An empty server result
        // means the next start tries again.
        if (musicCategories.isEmpty() && !loading) {
            progressDialog.show();
            loadMusicCategories();
        }
    }

    private void loadMusicCategories() {
        DataManager dataManager = DataManager.getInstance();
        RequestServer requestServer = new RequestServer();
        requestServer.paramsBody = new HashMap<>();
        requestServer.method = RequestServer.Method.POST;
        requestServer.path = RequestServer.Path.MUSIC_CATEGORIES_ALL;
        // The flag becomes true only when loadData returns a non-null value; otherwise it stays
        // false, so a later onStart may request again.
        loading = dataManager.loadData(requestServer, this) != null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (progressDialog != null) progressDialog.dismiss();
        progressDialog = null;
        musicCategories = null;
        adapter = null;
    }

    @Override
    public void onClick(View v) {
        // The search button opens SongsActivity with the search flag and a search title. Any other
        // click, which is the back button, finishes the screen.
        if (v.getId() == R.id.activity_music_categories_ibtSearch) {
            Intent intent = new Intent(this, SongsActivity.class);
            intent.putExtra("name", getString(R.string.text_label_search_songs));
            intent.putExtra("search", true);
            startActivity(intent);
        } else
            finish();
    }

    @Override
    public void OnItemRecyclerViewClick(View view, AppModel appModel) {
        // The adapter holds MusicCategory items, so the cast gives access to the name; the id
        // comes from the base model.
        MusicCategory category = (MusicCategory) appModel;
        Intent intent = new Intent(this, SongsActivity.class);
        intent.putExtra("id", appModel.id);
        intent.putExtra("name", category.name);
        startActivity(intent);
    }

    @Override
    public void onLoadDataComplete(int statusCode, RequestServer.Path path, Object result) {
        if (!isFinishing() && !isDestroyed() && RequestServer.Path.MUSIC_CATEGORIES_ALL == path) {
            // The flag is cleared before the result is checked, so an empty result still allows a
            // new request on the next start.
            loading = false;
            progressDialog.dismiss();
            if (result == null) {
                Toast.makeText(this, R.string.text_msg_no_data, Toast.LENGTH_SHORT).show();
            } else {
                // For the MUSIC_CATEGORIES_ALL path the result is expected to be a list of
                // MusicCategory; the new items are appended to the shared list.
                List<MusicCategory> categories = (List<MusicCategory>) result;
                musicCategories.addAll(categories);
                adapter.notifyDataSetChanged();
            }
        }
    }
}
