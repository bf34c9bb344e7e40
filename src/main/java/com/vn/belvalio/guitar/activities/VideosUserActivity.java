/*
 * Lists user-posted videos and lets the user search them. onStart loads the full list when nothing
 * is shown. The search button's selected state switches it between running a search and cancelling
 * back to the full list. Both requests report to onLoadDataComplete, which refills the list shared
 * with the adapter. Tapping a video opens VideoUserActivity with its details as extras, and
 * posting a video requires login.
 */
package com.vn.belvalio.guitar.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vn.belvalio.guitar.R;
import com.vn.belvalio.guitar.adapters.BaseRecyclerViewAdapter;
import com.vn.belvalio.guitar.adapters.VideosRecyclerViewAdapter;
import com.vn.belvalio.guitar.dialogs.NotificationLoginDialog;
import com.vn.belvalio.guitar.interfaces.OnLoadDataCompleteListener;
import com.vn.belvalio.guitar.managers.DataManager;
import com.vn.belvalio.guitar.models.Account;
import com.vn.belvalio.guitar.models.AppModel;
import com.vn.belvalio.guitar.models.RequestServer;
import com.vn.belvalio.guitar.models.Video;
import com.vn.belvalio.guitar.modules.VerticalSpacingDecoration;
import com.vn.belvalio.guitar.utils.OtherUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VideosUserActivity extends AppCompatActivity implements View.OnClickListener,
        BaseRecyclerViewAdapter.OnItemRecyclerViewClickListener,
        OnLoadDataCompleteListener, TextView.OnEditorActionListener {
    private VideosRecyclerViewAdapter adapter;
    /**
     * The same list instance is handed to the adapter and refilled in place, so
     * notifyDataSetChanged shows the new contents.
     */
    private List<Video> videos;
    private ProgressDialog progressDialog;
    private EditText edtSearch;
    /**
     * Selected while search results are shown. onStart and onClick read this state.
     */
    private View btSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videos_user);
        View btBack = findViewById(R.id.activity_videos_user_ibtBlack);
        btBack.setOnClickListener(this);
        View btPost = findViewById(R.id.activity_videos_user_ibtPost);
        btPost.setOnClickListener(this);
        edtSearch = findViewById(R.id.activity_videos_user_edtSearch);
        btSearch = findViewById(R.id.activity_videos_user_ibtSearch);
        btSearch.setOnClickListener(this);
        edtSearch.setOnEditorActionListener(this);
        RecyclerView rcvContent = findViewById(R.id.view_list_content_rcvContent);
        videos = new ArrayList<>();
        adapter = new VideosRecyclerViewAdapter(videos, this);
        rcvContent.setLayoutManager(new LinearLayoutManager(this));
        // Half of the dimension is used as the gap between items.
        int itemSpacing = getResources().getDimensionPixelSize(R.dimen._10mdp) / 2;
        rcvContent.setAdapter(adapter);
        rcvContent.addItemDecoration(new VerticalSpacingDecoration(itemSpacing, false));
        adapter.setOnItemRecyclerViewClickListener(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.text_label_loading));

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Loads only when the list is empty and no search is shown, so returning to this screen
        // keeps whatever is shown, search results (even none) included.
        if (videos.isEmpty() && !btSearch.isSelected()) {
            progressDialog.show();
            loadVideos();
        }
    }

    /**
     * Requests every user video by POST with an empty body, and this activity receives the answer.
     */
    private void loadVideos() {
        DataManager dataManager = DataManager.getInstance();
        RequestServer requestServer = new RequestServer();
        requestServer.path = RequestServer.Path.VIDEOS_USER_ALL;
        requestServer.method = RequestServer.Method.POST;
        HashMap<String, String> paramsBody = new HashMap<>();
        requestServer.paramsBody = paramsBody;
        dataManager.loadData(requestServer, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        progressDialog.dismiss();
        progressDialog = null;
        adapter = null;
        videos = null;
        edtSearch = null;
        btSearch = null;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_videos_user_ibtPost: {
                if (Account.getInstance().isLoggedIn()) {
                    startActivity(new Intent(this, PostVideoActivity.class));
                } else {
                    NotificationLoginDialog dialog = new NotificationLoginDialog();
                    dialog.show(getSupportFragmentManager(), NotificationLoginDialog.class.getSimpleName());
                }
            }
            break;
            case R.id.activity_videos_user_ibtSearch: {
                // A second press on the active search button cancels the search.
                if (view.isSelected()) {
                    cancelSearch();
                } else {
                    checkSearch();
                }
            }
            break;
            default:
                finish();
                break;
        }
    }

    private void checkSearch() {
        String keyword = edtSearch.getText().toString();
        // An empty keyword only shows a message. Nothing is marked selected and nothing is sent.
        if (keyword.isEmpty()) {
            Toast.makeText(this, R.string.text_msg_no_data_input, Toast.LENGTH_SHORT).show();
        } else {
            btSearch.setSelected(true);
            OtherUtils.getInstance().hideKeyBoard(edtSearch);
            edtSearch.clearFocus();
            progressDialog.show();
            searchVideo(keyword);
        }
    }

    private void cancelSearch() {
        btSearch.setSelected(false);
        // Clears the keyword and reloads the full list, which replaces the search results.
        edtSearch.setText(null);
        progressDialog.show();
        loadVideos();
    }

    private void searchVideo(String keyword) {
        DataManager dataManager = DataManager.getInstance();
        RequestServer requestServer = new RequestServer();
        HashMap<String, String> paramsBody = new HashMap<>();
        // The keyword is sent in the body under the key "sTuKhoa".
        paramsBody.put("sTuKhoa", keyword);
        requestServer.path = RequestServer.Path.SEARCH_VIDEOS;
        requestServer.paramsBody = paramsBody;
        requestServer.method = RequestServer.Method.POST;
        dataManager.loadData(requestServer, this);

    }

    @Override
    public void OnItemRecyclerViewClick(View view, AppModel appModel) {
        // Items are assumed to be Video. The extras match what VideoUserActivity reads: "id",
        // "name", "image" as text, "data" as the link and "desc" as the caption.
        Video video = (Video) appModel;
        Intent intent = new Intent(this, VideoUserActivity.class);
        intent.putExtra("id", appModel.id);
        intent.putExtra("name", video.author.name);
        intent.putExtra("image", video.author.pathImage.toString());
        intent.putExtra("data", video.linkVideo);
        intent.putExtra("desc", video.caption);
        startActivity(intent);
    }

    @Override
    public void onLoadDataComplete(int statusCode, RequestServer.Path path, Object data) {
        // The full list and search results share this handler, and statusCode and path are not
        // checked. Whichever response arrives replaces the whole list. Answers reaching a finishing
        // or destroyed screen are ignored.
        if (!isFinishing() && !isDestroyed()) {
            progressDialog.dismiss();
            // A null answer keeps the current list and only shows a message.
            if (data == null) {
                Toast.makeText(this, R.string.text_msg_no_data, Toast.LENGTH_SHORT).show();
            } else {
                videos.clear();
                List<Video> videoList = (List<Video>) data;
                videos.addAll(videoList);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // The keyboard's search key does the same as the search button when it is not selected.
        // Returning true consumes the action.
        if (EditorInfo.IME_ACTION_SEARCH == actionId) {
            checkSearch();
            return true;
        } else {
            return false;
        }
    }
}
