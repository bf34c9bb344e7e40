/*
 * Shared base for song lists: it gives a vertically spaced list that starts empty, shows rows
 * through a song adapter and handles row clicks. Tapping a row's tick button sends a tick or
 * untick request through DataManager, with this fragment as the listener. Without a logged-in
 * account it shows a login dialog instead, and tapping anywhere else in the row opens the lyrics
 * screen. The reply returns through onLoadDataComplete, and its JSON is checked before the
 * subclass hook onTickSong or onUnTickSong runs. Subclasses therefore change their lists only
 * after the server confirms the change.
 */
package com.vn.belvalio.guitar.fragments;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.vn.belvalio.guitar.R;
import com.vn.belvalio.guitar.activities.LyricsActivity;
import com.vn.belvalio.guitar.adapters.BaseRecyclerViewAdapter;
import com.vn.belvalio.guitar.adapters.SongsRecyclerViewAdapter;
import com.vn.belvalio.guitar.dialogs.NotificationLoginDialog;
import com.vn.belvalio.guitar.interfaces.OnLoadDataCompleteListener;
import com.vn.belvalio.guitar.managers.DataManager;
import com.vn.belvalio.guitar.models.Account;
import com.vn.belvalio.guitar.models.AppModel;
import com.vn.belvalio.guitar.models.RequestServer;
import com.vn.belvalio.guitar.models.Song;
import com.vn.belvalio.guitar.modules.VerticalSpacingDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public abstract class SongsFragment extends ListFragment implements OnLoadDataCompleteListener {

    @Override
    protected RecyclerView.ItemDecoration getItemDecorationRow() {
        // Half of the 10mdp dimension, so a dimension of 20 px gives 10 px of spacing.
        int space = getResources().getDimensionPixelSize(R.dimen._10mdp) / 2;
        return new VerticalSpacingDecoration(space, true);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected <T extends AppModel> List<T> getListData() {
        // The list starts empty; the unchecked cast holds only through erasure.
        return (List<T>) new ArrayList<Song>();
    }

    @Override
    protected BaseRecyclerViewAdapter getAdapter(Context context, List<AppModel> models) {
        return new SongsRecyclerViewAdapter(models, context);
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
        Song song = (Song) model;
        if (R.id.row_recycler_view_song_ibtTick == view.getId()) {
            if (Account.getInstance().isLoggedIn()) {
                // The request follows the song's current state: a ticked song gets UN_TICK_SONG
                // and an unticked one gets TICK_SONG.
                RequestServer.Path path = song.isTicked ? RequestServer.Path.UN_TICK_SONG : RequestServer.Path.TICK_SONG;
                tickUnTickSong(song.id, path);
            } else {
                NotificationLoginDialog dialog = new NotificationLoginDialog();
                dialog.show(getChildFragmentManager(), NotificationLoginDialog.class.getSimpleName());
            }
        } else {
            // Any other click target in the row opens the lyrics screen; the singer is sent under
            // the "data" key.
            Intent intent = new Intent(getContext(), LyricsActivity.class);
            intent.putExtra("id", model.id);
            intent.putExtra("name", song.name);
            intent.putExtra("data", song.singer);
            startActivity(intent);
        }
    }

    private void tickUnTickSong(int id, RequestServer.Path path) {
        DataManager dm = DataManager.getInstance();
        RequestServer requestServer = new RequestServer();
        HashMap<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(id));
        requestServer.path = path;
        requestServer.paramsQuery = params;
        requestServer.method = RequestServer.Method.POST;
        requestServer.paramsBody = new HashMap<>();
        // The song id goes out as a query parameter, with an empty body.
        dm.loadData(requestServer, this);
    }

    @Override
    public void onLoadDataComplete(int statusCode, RequestServer.Path path, Object data) {
        // Replies can arrive after the fragment has left its activity, when getContext is no
        // longer usable, so they are dropped.
        if (!isAdded()) return;
        // A null result shows the no-data toast for every path, including the paths that
        // subclasses handle after calling this method.
        if (data == null) {
            Toast.makeText(getContext(), R.string.text_msg_no_data, Toast.LENGTH_SHORT).show();
            return;
        }
        // Paths other than the two tick requests pass through untouched and are left to
        // subclasses.
        switch (path) {
            case UN_TICK_SONG:
                parseDataToggleSong((String) data, false);
                break;
            case TICK_SONG:
                parseDataToggleSong((String) data, true);
                break;
        }
    }

    private void parseDataToggleSong(String data, boolean isTick) {
        try {
            JSONObject jRoot = new JSONObject(data);
            // optInt yields 0 for a missing or non-numeric field, so such a reply counts as a
            // failure. The hooks receive the id that the server echoes, not the id that was sent.
            int value = jRoot.optInt("value");
            int id = jRoot.optInt("id");
            if (value > 0) {
                if (isTick) {
                    onTickSong(id);
                } else {
                    onUnTickSong(id);
                }
            } else {
                Toast.makeText(getContext(), R.string.text_error_toggle_tick_song, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // Unparseable JSON is only logged, and the user sees no toast.
            e.printStackTrace();
        }
    }

    /**
     * Called only after the server reports a positive value for a tick request.
     */
    protected abstract void onTickSong(int id);

    protected abstract void onUnTickSong(int id);
}
