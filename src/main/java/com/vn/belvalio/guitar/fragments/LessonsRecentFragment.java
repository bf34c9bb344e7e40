/*
 * Shows the signed-in user's recently opened lessons as a horizontal strip without tick buttons.
 * onStart requests them through DataManager when the list is empty and nothing is pending; a
 * logged-out user gets no request, and a null answer is fed straight to onLoadDataComplete, which
 * shows the no-recent-lessons notice. The isLoading flag links onStart and the answer so a restart
 * while waiting sends nothing more. Tapping opens the lesson detail, or an upgrade dialog when the
 * lesson is locked.
 */
package com.vn.belvalio.guitar.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vn.belvalio.guitar.R;
import com.vn.belvalio.guitar.activities.DetailLessonActivity;
import com.vn.belvalio.guitar.adapters.BaseRecyclerViewAdapter;
import com.vn.belvalio.guitar.adapters.LessonsRecyclerViewAdapter;
import com.vn.belvalio.guitar.dialogs.UpgradeAccountDialog;
import com.vn.belvalio.guitar.interfaces.OnLoadDataCompleteListener;
import com.vn.belvalio.guitar.managers.DataManager;
import com.vn.belvalio.guitar.models.Account;
import com.vn.belvalio.guitar.models.AppModel;
import com.vn.belvalio.guitar.models.Lesson;
import com.vn.belvalio.guitar.models.RequestServer;
import com.vn.belvalio.guitar.modules.HorizontalSpacingDecoration;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LessonsRecentFragment extends ListFragment implements OnLoadDataCompleteListener {
    /**
     * True from the request until its answer, so a restart meanwhile sends no second one.
     */
    private boolean isLoading;

    @Override
    protected void onSearchContent(String textSearch) {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The notification view starts hidden; onStart shows the loading or empty notice when it
        // applies.
        view.findViewById(R.id.view_list_content_vNotification).setVisibility(View.GONE);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Loads only while the list is empty and no load is pending, so returning to the screen
        // does not add duplicate rows.
        if (isListDataEmpty() && !isLoading) {
            Account account = Account.getInstance();

            if (account.isLoggedIn()) {
                showNotification(R.string.text_label_loading, R.drawable.img_guitar_color_large);
                loadLessonsRecent();
            } else {
                onLoadDataComplete(HttpURLConnection.HTTP_OK, RequestServer.Path.LESSONS_RECENT, null);
            }
        }
    }

    private void loadLessonsRecent() {
        DataManager dataManager = DataManager.getInstance();

        RequestServer requestServer = new RequestServer();
        requestServer.path = RequestServer.Path.LESSONS_RECENT;
        requestServer.method = RequestServer.Method.POST;
        requestServer.paramsBody = new HashMap<>();
        // isLoading is set only when loadData returns non-null, so a request that yields null
        // leaves the next onStart free to retry.
        isLoading = dataManager.loadData(requestServer, this) != null;
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManagerRow(Context context) {
        return new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecorationRow() {
        int space = getResources().getDimensionPixelSize(R.dimen._10mdp) / 2;
        return new HorizontalSpacingDecoration(space, true);
    }

    @Override
    protected <T extends AppModel> List<T> getListData() {
        return new ArrayList<>();
    }

    @Override
    protected BaseRecyclerViewAdapter getAdapter(Context context, List<AppModel> listData) {
        LessonsRecyclerViewAdapter adapter = new LessonsRecyclerViewAdapter(listData, context);
        // Each item is the full screen width, from the system display metrics, less a fixed
        // margin, e.g. 1080 px minus 120 px gives items 960 px wide.
        adapter.setWidthItemView(Resources.getSystem().getDisplayMetrics().widthPixels - (int) context.getResources().getDimension(R.dimen._40mdp));
        // Ticking is handled in LessonsFragment, so this strip hides the tick button.
        adapter.setShowTick(false);
        return adapter;
    }

    @Override
    public void OnItemRecyclerViewClick(View v, AppModel model) {
        Lesson lesson = (Lesson) model;
        if (lesson.isLocked) {
            UpgradeAccountDialog dialog = new UpgradeAccountDialog();
            // Unlike LessonsFragment, the upgrade dialog here gets no required-level argument.
            dialog.show(getChildFragmentManager(), UpgradeAccountDialog.class.getSimpleName());
        } else {
            Intent intent = new Intent(getContext(), DetailLessonActivity.class);
            intent.putExtra("id", lesson.idChapter);
            intent.putExtra("data", lesson.id);
            startActivity(intent);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onLoadDataComplete(int statusCode, RequestServer.Path path, Object objData) {
        // Cleared before the isAdded check, so an answer that arrives while detached still lets
        // the next onStart request again.
        isLoading = false;
        if (isAdded()) {
            // Only the recent-lessons path is handled; answers for any other path are ignored.
            if (RequestServer.Path.LESSONS_RECENT == path) {
                if (objData == null) {
                    showNotification(R.string.text_msg_no_recent_lessons, R.drawable.img_guitar_color_large);
                } else {
                    dismissNotification();
                    List<AppModel> lessons = (List<AppModel>) objData;
                    // A non-null answer is taken as a list of Lessons and appended to the list.
                    addAllData(lessons);
                }
            }
        }
    }

    @Override
    public CharSequence getTitlePage() {
        return null;
    }
}
