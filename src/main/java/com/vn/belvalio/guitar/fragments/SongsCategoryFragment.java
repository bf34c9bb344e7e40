/*
 * Lists the songs of one category and searches songs by keyword, on top of SongsFragment's tick
 * handling. loadSongsCategory and onSearchContent send POST requests through DataManager behind a
 * non-cancelable progress dialog, and onLoadDataComplete dismisses it and fills the list. spSongs
 * indexes each loaded Song by id so onTickSong and onUnTickSong can find and redraw its row. The
 * first search snapshots the shown list in listDataSearch, and cancelling a search restores that
 * snapshot.
 */
package com.vn.belvalio.guitar.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.SparseArray;

import com.vn.belvalio.guitar.R;
import com.vn.belvalio.guitar.managers.DataManager;
import com.vn.belvalio.guitar.models.AppModel;
import com.vn.belvalio.guitar.models.RequestServer;
import com.vn.belvalio.guitar.models.Song;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SongsCategoryFragment extends SongsFragment {
    /**
     * Keyed by song id and filled by bindDataList and onCancelSearch; entries are added but not
     * removed, so songs from earlier searches stay indexed.
     */
    private SparseArray<Song> spSongs;
    private List<AppModel> listDataSearch;
    private ProgressDialog progressDialog;

    public SongsCategoryFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage(getString(R.string.text_label_loading));
        // Not cancelable, so it stays up until a load completes while the fragment is added.
        progressDialog.setCancelable(false);
        spSongs = new SparseArray<>();
    }

    @Override
    protected void onSearchContent(String text) {
        // Keep the original list so it can be restored when the search is cancelled
        if (listDataSearch == null) {
            listDataSearch = new ArrayList<>();
            listDataSearch.addAll(getListDataContent());
        }
        progressDialog.show();
        searchSong(text);
    }

    @Override
    protected void onCancelSearch() {
        // The snapshot is kept after restoring, so a later search does not take a new one.
        if (listDataSearch != null) {
            deleteAllData();
            addAllData(listDataSearch);
            for (AppModel model : listDataSearch) {
                spSongs.put(model.id, (Song) model);
            }
        }
        // With an empty list, any notice left from the search stays shown.
        if (!isListDataEmpty()) {
            dismissNotification();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        listDataSearch = null;
        progressDialog = null;
        spSongs = null;
    }

    @Override
    protected void onTickSong(int id) {
        // The argument is a song id, the key into spSongs; the row updated is that song's
        // position in the shown list.
        Song song = spSongs.get(id);
        // The id must already be in spSongs, put there by bindDataList or onCancelSearch.
        song.isTicked = true;
        updateData(getListDataContent().indexOf(song));
    }

    @Override
    protected void onUnTickSong(int id) {
        Song song = spSongs.get(id);
        song.isTicked = false;
        updateData(getListDataContent().indexOf(song));
    }

    public void loadSongsCategory(int idSongCategory) {
        progressDialog.show();
        DataManager dataManager = DataManager.getInstance();
        RequestServer request = new RequestServer();
        HashMap<String, String> queries = new HashMap<>();
        // The category id goes in the query string; the body map is empty.
        queries.put("id", String.valueOf(idSongCategory));
        request.path = RequestServer.Path.SONGS_CATEGORY;
        request.paramsQuery = queries;
        request.method = RequestServer.Method.POST;
        request.paramsBody = new HashMap<>();
        dataManager.loadData(request, this);
    }

    protected void searchSong(String keySearch) {
        DataManager dataManager = DataManager.getInstance();
        RequestServer request = new RequestServer();
        HashMap<String, String> params = new HashMap<>();
        // The keyword is sent in the body under the key sTuKhoa.
        params.put("sTuKhoa", keySearch);
        request.path = RequestServer.Path.SEARCH_SONGS;
        request.paramsBody = params;
        request.method = RequestServer.Method.POST;
        dataManager.loadData(request, this);
    }

    @Override
    public void onLoadDataComplete(int statusCode, RequestServer.Path path, Object data) {
        // The parent runs first on every response, including tick and untick results.
        super.onLoadDataComplete(statusCode, path, data);
        if (isAdded()) {
            // Dismissed for every response, not only the list loads, since the user cannot cancel
            // the dialog.
            progressDialog.dismiss();
            if (data == null) {
                // A failed tick or untick leaves the listed songs shown; the parent's toast tells
                // of it.
                if (RequestServer.Path.TICK_SONG != path && RequestServer.Path.UN_TICK_SONG != path) {
                    showNotification(R.string.text_msg_no_data, R.drawable.img_guitar_color_large);
                }
            } else {
                switch (path) {
                    case SONGS_CATEGORY:
                        dismissNotification();
                        bindDataList(data);
                        break;

                    case SEARCH_SONGS:
                        dismissNotification();
                        // Search results replace the shown list, while a category load appends to
                        // it.
                        deleteAllData();
                        bindDataList(data);
                        break;
                }
            }
        }
    }

    // Indexes the songs by id, then appends them to the list
    private void bindDataList(Object data) {
        // Each item must be a Song, or the cast in the loop throws.
        List<AppModel> songs = (List<AppModel>) data;
        Song song;
        for (AppModel model : songs) {
            song = (Song) model;
            spSongs.put(song.id, song);
        }
        addAllData(songs);
    }
}
