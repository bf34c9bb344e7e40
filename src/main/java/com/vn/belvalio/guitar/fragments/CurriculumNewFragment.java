/*
 * Shows one curriculum card that is fetched from the server each time the fragment starts, and
 * lets the user open or tick it. getCurriculumNew sends a POST with an empty body through
 * DataManager, and onLoadDataComplete fills in the name, level, author, five rating marks, the
 * lock-or-heart button and the image. The bound Curriculum is kept as the tag of tvName and its id
 * as the tag of ibtLock. onClick reads the first to decide what a tap does, and the tick callbacks
 * compare against the second, so a result for a different curriculum is ignored. Until a load has
 * bound data, a tap on the card does nothing.
 */
package com.vn.belvalio.guitar.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;
import com.vn.belvalio.guitar.R;
import com.vn.belvalio.guitar.activities.ChaptersActivity;
import com.vn.belvalio.guitar.dialogs.NotificationLoginDialog;
import com.vn.belvalio.guitar.interfaces.OnLoadDataCompleteListener;
import com.vn.belvalio.guitar.managers.DataManager;
import com.vn.belvalio.guitar.models.Account;
import com.vn.belvalio.guitar.models.Curriculum;
import com.vn.belvalio.guitar.models.RequestServer;
import com.vn.belvalio.guitar.modules.CurriculumToggleTicker;

import java.util.HashMap;

/**
 * Acts as its own load, click and tick listener, so every callback ends up working on the view
 * fields below.
 */
public class CurriculumNewFragment extends Fragment implements OnLoadDataCompleteListener, View.OnClickListener, CurriculumToggleTicker.OnToggleTickCompleteListener {
    private ViewGroup llRating;
    private ImageView imvContent;
    private TextView tvName, tvLevel, tvAuthor;
    private ImageButton ibtLock;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reuses the layout of a curriculum list row, so the view ids looked up below are that
        // row's ids.
        return inflater.inflate(R.layout.row_recycler_view_curriculum_type_2, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        imvContent = view.findViewById(R.id.row_recycler_view_curriculum_imvContent);
        tvAuthor = view.findViewById(R.id.row_recycler_view_curriculum_tvAuthor);
        tvLevel = view.findViewById(R.id.row_recycler_view_curriculum_tvLevel);
        tvName = view.findViewById(R.id.row_recycler_view_curriculum_tvName);
        llRating = view.findViewById(R.id.row_recycler_view_curriculum_llRate);
        ibtLock = view.findViewById(R.id.row_recycler_view_curriculum_imvLock);
        // The lock button and the whole card share one click handler, and onClick tells them apart
        // by view id.
        ibtLock.setOnClickListener(this);
        view.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so coming back to the screen reloads the card instead of keeping
        // the last result.
        getCurriculumNew();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // View references are released here, and each callback below starts with an isAdded check
        // before using them.
        llRating = null;
        imvContent = null;
        tvName = null;
        tvLevel = null;
        tvAuthor = null;
        ibtLock = null;
    }

    private void getCurriculumNew() {
        DataManager dataManager = DataManager.getInstance();
        RequestServer requestServer = new RequestServer();
        requestServer.method = RequestServer.Method.POST;
        requestServer.paramsBody = new HashMap<>();
        requestServer.path = RequestServer.Path.CURRICULUM_NEW;
        dataManager.loadData(requestServer, this);
    }

    @Override
    public void onLoadDataComplete(int statusCode, RequestServer.Path path, final Object result) {
        // Results can arrive after the fragment is detached, and nothing is bound in that case.
        if (!isAdded()) return;
        // A result for another path, or a null result, leaves the card as it was.
        if (RequestServer.Path.CURRICULUM_NEW == path && result != null) {
            Curriculum curriculum = (Curriculum) result;
            tvAuthor.setText(curriculum.author.name);
            tvLevel.setText(curriculum.levelName);
            tvName.setText(curriculum.name);

            // levelId counts from 1, and marks 0 through level are lit. For example, levelId 3
            // gives level 2, so marks 0, 1 and 2 are selected and marks 3 and 4 are not. levelId 0
            // lights none, and any value above 5 lights all five. llRating must have at least five
            // children.
            int level = curriculum.levelId - 1;
            for (int i = 0; i < 5; i++) {
                llRating.getChildAt(i).setSelected(i <= level);
            }
            // onClick reads this tag back, so a tap before this line sees null.
            tvName.setTag(curriculum);
            // A locked curriculum shows a lock icon instead of the heart; otherwise the selected
            // state below marks the heart as ticked.
            ibtLock.setImageResource(curriculum.isLocked ? R.drawable.ic_lock_yellow_88px : R.drawable.ic_selector_heart);
            ibtLock.setSelected(curriculum.isTicked);
            // Stored so that checkToggleTickCurriculum can match a finished tick against the
            // curriculum currently shown.
            ibtLock.setTag(curriculum.id);
            // Picasso shows the loading drawable until the image arrives and the unavailable
            // drawable if it fails. It scales the image to fill imvContent and crops the overflow.
            Picasso.get().load(curriculum.pathImage)
                    .placeholder(R.drawable.ic_loading_color_256dp)
                    .error(R.drawable.img_image_unavailable)
                    .fit()
                    .centerCrop()
                    .into(imvContent);
        }
    }

    @Override
    public void onClick(View v) {
        Curriculum curriculum = (Curriculum) tvName.getTag();
        // Lock button path: only a logged-in user can tick, and only an unlocked curriculum that
        // has already loaded. A logged-out user gets the login dialog instead.
        if (R.id.row_recycler_view_curriculum_imvLock == v.getId()) {
            if (Account.getInstance().isLoggedIn()) {
                if (curriculum != null && !curriculum.isLocked) {
                    CurriculumToggleTicker toggleTicker = new CurriculumToggleTicker();
                    toggleTicker.setOnToggleTickCompleteListener(this);
                    // The current selected state sets the direction: a selected heart is unticked
                    // and an unselected one is ticked. The button itself only changes when the
                    // ticker reports back.
                    if (ibtLock.isSelected()) {
                        toggleTicker.unTickCurriculum(curriculum.id);
                    } else {
                        toggleTicker.tickCurriculum(curriculum.id);
                    }
                }
            } else {
                NotificationLoginDialog loginDialog = new NotificationLoginDialog();
                loginDialog.show(getChildFragmentManager(), NotificationLoginDialog.class.getSimpleName());
            }
        } else if (curriculum != null) {
            if (curriculum.isLocked) {
                Toast.makeText(getContext(), R.string.text_msg_curriculum_locked, Toast.LENGTH_LONG).show();
            } else {
                Intent intent = new Intent(getContext(), ChaptersActivity.class);
                intent.putExtra("id", curriculum.id);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onTickCurriculumCompleted(int idCurriculum, int status, boolean isCompleted) {
        if (!isAdded()) return;
        checkToggleTickCurriculum(idCurriculum, status, isCompleted, true);
    }

    @Override
    public void onUnTickCurriculumCompleted(int idCurriculum, int status, boolean isCompleted) {
        if (!isAdded()) return;
        checkToggleTickCurriculum(idCurriculum, status, isCompleted, false);
    }

    /**
     * isCompleted false means no response came back. Otherwise a status above zero counts as
     * success and sets the heart to isTicked, and any other status shows a send error. A result
     * whose id differs from the shown curriculum is dropped without a message.
     */
    private void checkToggleTickCurriculum(int idCurriculum, int status, boolean isCompleted, boolean isTicked) {
        if (isCompleted) {
            if (((int) ibtLock.getTag()) == idCurriculum) {
                if (status > 0) {
                    ibtLock.setSelected(isTicked);
                } else {
                    Toast.makeText(getContext(), R.string.text_error_send_data_to_server, Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            Toast.makeText(getContext(), R.string.text_error_no_response_data, Toast.LENGTH_SHORT).show();
        }
    }
}
