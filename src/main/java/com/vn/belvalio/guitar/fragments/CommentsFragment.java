/*
 * Holds a list of comments for either a lesson or a video, chosen by whether the caller invokes
 * loadCommentsLesson or loadCommentsVideo. Each request posts the numeric id as a query parameter
 * with an empty body. The reply is appended through addAllData and hides the empty-state notice.
 * addComment puts a new comment at the top, and removeAllComments clears the list. onStart shows
 * the no-comments notice whenever the list is empty.
 */
package com.vn.belvalio.guitar.fragments;

import android.content.Context;
import android.view.View;

import androidx.annotation.Nullable;

import com.vn.belvalio.guitar.R;
import com.vn.belvalio.guitar.adapters.BaseRecyclerViewAdapter;
import com.vn.belvalio.guitar.adapters.CommentsRecyclerViewAdapter;
import com.vn.belvalio.guitar.interfaces.OnLoadDataCompleteListener;
import com.vn.belvalio.guitar.managers.DataManager;
import com.vn.belvalio.guitar.models.AppModel;
import com.vn.belvalio.guitar.models.Comment;
import com.vn.belvalio.guitar.models.RequestServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CommentsFragment extends ListFragment implements OnLoadDataCompleteListener {

    @Override
    public void onStart() {
        super.onStart();
        if (isListDataEmpty()) {
            showNotification(R.string.text_msg_no_comments, R.drawable.img_chat_color_256px);
        } else {
            dismissNotification();
        }
    }

    // Xoa tat ca cac comments
    public void removeAllComments() {
        // Only clears the data; the no-comments notice is not shown again here. Call this before
        // loading another lesson's or video's comments, since replies are appended.
        this.deleteAllData();
    }

    // Them 1 comment len dau danh sach
    public void addComment(Comment comment) {
        // The notice is dismissed first, the comment is inserted at index 0, and the list is
        // scrolled there so the newest comment is visible.
        dismissNotification();
        addData(0, comment);
        getRecyclerView().scrollToPosition(0);
    }

    // - Tai comment lesson
    public void loadCommentsLesson(int idLesson) {
        DataManager dataManager = DataManager.getInstance();

        RequestServer requestServer = new RequestServer();

        HashMap<String, String> params = new HashMap<>();
        // The id is sent as a query parameter; the body stays an empty map even though the method
        // is POST.
        params.put("id", String.valueOf(idLesson));

        requestServer.paramsQuery = params;
        requestServer.paramsBody = new HashMap<>();
        requestServer.method = RequestServer.Method.POST;
        requestServer.path = RequestServer.Path.COMMENTS_LESSON;

        dataManager.loadData(requestServer, this);
    }

    // - Tai comment video
    public void loadCommentsVideo(int idVideo) {
        DataManager dataManager = DataManager.getInstance();
        RequestServer requestServer = new RequestServer();

        HashMap<String, String> params = new HashMap<>();
        // Same request shape as the lesson load, differing only in the path.
        params.put("id", String.valueOf(idVideo));

        requestServer.paramsQuery = params;
        requestServer.paramsBody = new HashMap<>();
        requestServer.method = RequestServer.Method.POST;
        requestServer.path = RequestServer.Path.COMMENTS_VIDEO;

        dataManager.loadData(requestServer, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Nullable
    @Override
    public CharSequence getTitlePage() {
        return null;
    }

    @Override
    protected <T extends AppModel> List<T> getListData() {
        return new ArrayList<>();
    }

    @Override
    protected void onSearchContent(String keyWord) {

    }

    @Override
    protected BaseRecyclerViewAdapter getAdapter(Context context, List<AppModel> listData) {
        return new CommentsRecyclerViewAdapter(listData, context);
    }

    @Override
    public void OnItemRecyclerViewClick(View v, AppModel model) {

    }

    @Override
    public void onLoadDataComplete(int statusCode, RequestServer.Path pathLoadData, Object data) {
        // Replies that arrive after the fragment is detached are dropped. A null reply shows the
        // no-comments notice.
        if (isAdded()) {
            if (data != null) {
                @SuppressWarnings("unchecked")
                List<Comment> comments = (List<Comment>) data;
                addAllData(comments);
                dismissNotification();
            } else {
                showNotification(R.string.text_msg_no_comments, R.drawable.img_chat_color_256px);
            }
        }
    }
}
