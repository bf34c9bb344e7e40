/*
 * Lists the logged-in user's ticked songs. onStart fetches them while the list is empty, and the
 * reply fills both the adapter list and spSongs. spSongs is an index keyed by id, used to find the
 * row to remove when the base class confirms an untick. Without a login, the fragment feeds itself
 * a null result so that the empty-state message appears.
 */
package com.vn.belvalio.guitar.fragments;

import android.os.Bundle;
import android.util.SparseArray;

import com.vn.belvalio.guitar.R;
import com.vn.belvalio.guitar.managers.DataManager;
import com.vn.belvalio.guitar.models.Account;
import com.vn.belvalio.guitar.models.AppModel;
import com.vn.belvalio.guitar.models.RequestServer;
import com.vn.belvalio.guitar.models.Song;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;

public class SongsTickedFragment extends SongsFragment {
    /**
     * Maps each song id to the same Song object held in the list, so deleteData receives the exact
     * model that was added.
     */
    protected SparseArray<Song> spSongs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        spSongs = new SparseArray<>();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (isListDataEmpty()) {
            showNotification(R.string.text_label_loading, R.drawable.img_guitar_color_large);
            if (Account.getInstance().isLoggedIn()) {
                loadSongsTicked();
            } else {
                // Replaces the loading notice with the no-ticked-songs notice at once; for this
                // null result the base class also shows its no-data toast.
                onLoadDataComplete(HttpURLConnection.HTTP_OK, RequestServer.Path.SONGS_TICKED, null);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        spSongs = null;
    }

    protected void loadSongsTicked() {
        DataManager dataManager = DataManager.getInstance();
        RequestServer requestServer = new RequestServer();
        requestServer.path = RequestServer.Path.SONGS_TICKED;
        requestServer.method = RequestServer.Method.POST;
        requestServer.paramsBody = new HashMap<>();
        dataManager.loadData(requestServer, this);
    }

    @Override
    public void onLoadDataComplete(int statusCode, RequestServer.Path path, Object data) {
        // The base class runs first for its null-data toast and its tick replies; its switch
        // ignores SONGS_TICKED.
        super.onLoadDataComplete(statusCode, path, data);
        if (!isAdded()) return;
        if (RequestServer.Path.SONGS_TICKED == path) {
            if (data == null) {
                showNotification(R.string.text_msg_no_song_ticked, R.drawable.img_guitar_color_large);
            } else {
                dismissNotification();
                List songs = (List) data;
                for (AppModel model : (List<AppModel>) songs) {
                    Song song = (Song) model;
                    // A repeated id overwrites the earlier entry, so only the last Song with that
                    // id can be found later.
                    spSongs.put(song.id, song);
                }
                addAllData(songs);
            }
        }
    }

    @Override
    protected void onTickSong(int id) {
    }

    @Override
    protected void onUnTickSong(int id) {
        // The id comes from the server's untick reply. Once the last song is removed, the
        // empty-state notice returns.
        deleteData(spSongs.get(id));
        if (isListDataEmpty()) {
            showNotification(R.string.text_msg_no_song_ticked, R.drawable.img_guitar_color_large);
        }
    }
}
