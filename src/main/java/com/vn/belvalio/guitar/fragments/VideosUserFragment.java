/*
 * Loads the top user videos from the server while the list is empty and shows them in a horizontal
 * row of cards, each as wide as the screen minus a padding. A loading notice stays up until
 * DataManager calls onLoadDataComplete. That callback either replaces the notice with a no-videos
 * notice or clears it and adds the videos. Tapping a card opens the user video screen with the
 * video's id, author, link and caption as extras.
 */
package com.vn.belvalio.guitar.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vn.belvalio.guitar.R;
import com.vn.belvalio.guitar.activities.VideoUserActivity;
import com.vn.belvalio.guitar.adapters.BaseRecyclerViewAdapter;
import com.vn.belvalio.guitar.adapters.VideosRecyclerViewAdapter;
import com.vn.belvalio.guitar.interfaces.OnLoadDataCompleteListener;
import com.vn.belvalio.guitar.managers.DataManager;
import com.vn.belvalio.guitar.models.AppModel;
import com.vn.belvalio.guitar.models.RequestServer;
import com.vn.belvalio.guitar.models.Video;
import com.vn.belvalio.guitar.modules.HorizontalSpacingDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VideosUserFragment extends ListFragment implements OnLoadDataCompleteListener {

    @Override
    public CharSequence getTitlePage() {
        return null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Fetching only when the list is empty means that coming back to this screen does not
        // request the videos again.
        if (isListDataEmpty()) {
            showNotification(R.string.text_label_loading, R.drawable.img_guitar_color_large);
            loadVideosUser();
        }
    }

    @Override
    protected void onSearchContent(String keySearch) {}

    private void loadVideosUser() {
        DataManager dataManager = DataManager.getInstance();
        RequestServer requestServer = new RequestServer();
        requestServer.path = RequestServer.Path.VIDEOS_USER_TOP;
        requestServer.method = RequestServer.Method.POST;
        requestServer.paramsBody = new HashMap<>();
        // The fragment itself is the callback. With no network, loadData shows a toast and returns
        // null without starting a request, so the loading notice stays up.
        dataManager.loadData(requestServer, this);
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecorationRow() {
        int space = getResources().getDimensionPixelSize(R.dimen._10mdp) / 2;
        return new HorizontalSpacingDecoration(space, true);
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManagerRow(Context context) {
        return new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
    }

    @Override
    protected <T extends AppModel> List<T> getListData() {
        return new ArrayList<>();
    }

    @Override
    protected BaseRecyclerViewAdapter getAdapter(Context context, List<AppModel> listData) {
        VideosRecyclerViewAdapter videosRecyclerViewAdapter = new VideosRecyclerViewAdapter(listData, context);
        // Screen width comes from the system display metrics, not from this view. For example, a
        // 1080 px screen with a 120 px _40mdp padding gives items 960 px wide.
        int deviceWidth = Resources.getSystem().getDisplayMetrics().widthPixels, paddingLeftAndRight = (int) context.getResources().getDimension
                (R.dimen._40mdp), widthOfLayoutItem = deviceWidth - paddingLeftAndRight;
        videosRecyclerViewAdapter.setMaxLineName(1);
        videosRecyclerViewAdapter.setWidthItemView(widthOfLayoutItem);
        return videosRecyclerViewAdapter;
    }

    @Override
    public void OnItemRecyclerViewClick(View view, AppModel item) {
        // The cast assumes each item is a Video, which is the type the load callback adds.
        Video video = (Video) item;
        Intent intent = new Intent(getContext(), VideoUserActivity.class);
        intent.putExtra("id", item.id);
        intent.putExtra("name", video.author.name);
        intent.putExtra("image", video.author.pathImage.toString());
        intent.putExtra("data", video.linkVideo);
        intent.putExtra("desc", video.caption);
        startActivity(intent);
    }

    @Override
    public void onLoadDataComplete(int statusCode, RequestServer.Path path, Object object) {
        // The reply can arrive after the fragment has been detached, and returning here avoids
        // touching resources of a fragment that has no host.
        if (!isAdded())
            return;
        if (RequestServer.Path.VIDEOS_USER_TOP == path)
            if (object == null)
                showNotification(R.string.text_msg_no_videos_of_user, R.drawable.img_guitar_color_large);
            else {
                dismissNotification();
                // The status code is not checked, so any non-null result is treated as a list of
                // videos.
                List<Video> videos = (List<Video>) object;
                addAllData(videos);
            }
    }
}
