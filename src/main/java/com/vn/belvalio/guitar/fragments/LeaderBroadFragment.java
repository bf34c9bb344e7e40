/*
 * Shows a ranked list of students fetched from the server, plus a row for the signed-in user's own
 * position. onStart sends the leaderboard request and, when logged in, the position request; both
 * answers come back through onLoadDataComplete, which switches on the request path. The
 * leaderboard rows are added as one block, while the position answer becomes a Student whose rank
 * is drawn as a text drawable and whose fixed colours set it apart. The isLoading flag, shared by
 * onStart and the leaderboard answer, keeps a second round of requests from going out while the
 * first is pending.
 */
package com.vn.belvalio.guitar.fragments;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.res.ResourcesCompat;

import com.amulyakhare.textdrawable.TextDrawable;
import com.vn.belvalio.guitar.R;
import com.vn.belvalio.guitar.adapters.BaseRecyclerViewAdapter;
import com.vn.belvalio.guitar.adapters.StudentsRecyclerViewAdapter;
import com.vn.belvalio.guitar.interfaces.OnLoadDataCompleteListener;
import com.vn.belvalio.guitar.managers.DataManager;
import com.vn.belvalio.guitar.models.Account;
import com.vn.belvalio.guitar.models.AppModel;
import com.vn.belvalio.guitar.models.RequestServer;
import com.vn.belvalio.guitar.models.Student;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class LeaderBroadFragment extends ListFragment implements OnLoadDataCompleteListener {
    /**
     * True from the requests until the leaderboard's answer, so a restart meanwhile sends none.
     */
    private boolean isLoading;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected List<AppModel> getListData() {
        return new ArrayList<>();
    }

    @Override
    protected BaseRecyclerViewAdapter getAdapter(Context context, List<AppModel> listData) {
        return new StudentsRecyclerViewAdapter(listData, context);
    }

    @Override
    protected void onSearchContent(String textSearch) {

    }

    @Override
    public void OnItemRecyclerViewClick(View v, AppModel model) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_leader_broad, container, false);
    }

    @Override
    public CharSequence getTitlePage() {
        return "Search student...";
    }

    @Override
    public void onStart() {
        super.onStart();

        // Requests go out only while the list is empty and none is pending, so coming back to this
        // screen does not fetch again or add duplicate rows.
        if (isListDataEmpty() && !isLoading) {
            loadLeaderBroad();
            if (Account.getInstance().isLoggedIn()) {
                loadMyPosition();
            }
        }
    }

    private void loadLeaderBroad() {
        DataManager dataManager = DataManager.getInstance();

        RequestServer requestServer = new RequestServer();
        requestServer.path = RequestServer.Path.LEADER_BROAD;
        requestServer.method = RequestServer.Method.POST;
        requestServer.paramsBody = new HashMap<>();

        // isLoading is set only when loadData returns non-null, so a request that yields null
        // leaves the next onStart free to try again.
        isLoading = dataManager.loadData(requestServer, this) != null;
    }

    private void loadMyPosition() {
        DataManager dataManager = DataManager.getInstance();

        RequestServer requestServer = new RequestServer();
        requestServer.path = RequestServer.Path.MY_POSITION;
        requestServer.method = RequestServer.Method.POST;
        requestServer.paramsBody = new HashMap<>();

        // The position request leaves isLoading alone; only the leaderboard answer clears it, so
        // the guard in onStart follows the leaderboard request only.
        dataManager.loadData(requestServer, this);
    }

    @Override
    public void onLoadDataComplete(int statusCode, RequestServer.Path path, Object objData) {

        // Answers can arrive after the fragment has left its activity; this check keeps the
        // resource lookups and list updates below from running on a detached fragment.
        if (isAdded()) {
            switch (path) {
                case LEADER_BROAD:
                    // Cleared on both outcomes, so after a null answer the list stays empty and
                    // the next onStart asks again.
                    isLoading = false;
                    if (objData == null) {
                        showNotification(R.string.text_msg_no_data, R.drawable.img_guitar_color_large);
                    } else {
                        dismissNotification();
                        bindDataLeaderBroad(objData);
                    }
                    break;
                case MY_POSITION:
                    bindDataMyPosition(objData);
                    break;
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void bindDataLeaderBroad(Object objData) {
        List<AppModel> students = (List<AppModel>) objData;

        // Inserted from index 0, ahead of rows already present, while the position row below is
        // appended with addData.
        addAllData(0, students);
    }

    @SuppressWarnings("all")
    private void bindDataMyPosition(Object objData) {
        // Pixel size of the rank text, taken from the dimension resource and truncated to int.
        int size = (int) getResources().getDimension(R.dimen._13font_mdp);
        Typeface typeface = ResourcesCompat.getFont(Objects.requireNonNull(getContext()), R.font.ubuntu_medium);

        TextDrawable.IConfigBuilder configBuilder = TextDrawable.builder().beginConfig();
        configBuilder.textColor(Color.parseColor("#535578"));
        configBuilder.fontSize(size);
        configBuilder.useFont(typeface);
        configBuilder.bold();
        TextDrawable.IShapeBuilder shapeBuilder = configBuilder.endConfig();

        Student student;

        // A null answer falls back to the cached Account user, whose rank, practice score and
        // avatar fill the row under the fixed my-position label. onStart only sends this request
        // while logged in.
        if (objData == null) {
            Account account = Account.getInstance();
            Account.User user = account.getUser();

            student = new Student();
            student.stt = user.rank;
            student.point = user.practiceScores;
            student.avatar = user.pathAvatar;
            student.name = getString(R.string.text_label_my_position);
        } else {
            student = (Student) objData;
        }

        // The rank becomes rectangular text on a transparent background, e.g. stt 12 gives a
        // drawable showing "12".
        student.number = shapeBuilder.buildRect(String.valueOf(student.stt), Color.TRANSPARENT);

        student.colorBackground = Color.parseColor("#DEE5F5");
        student.colorText = Color.parseColor("#535578");

        addData(student);
    }
}
