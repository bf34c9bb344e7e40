/*
 * Lists curricula and routes each tap by the item's state and which view was tapped. A locked
 * curriculum only shows a toast. A tap on the lock icon, for a logged-in user, subscribes to or
 * unsubscribes from that curriculum through a CurriculumToggleTicker that reports back to this
 * fragment. A logged-out user gets a login dialog instead. Any other tap opens the curriculum's
 * chapters.
 */
package com.vn.belvalio.guitar.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.vn.belvalio.guitar.R;
import com.vn.belvalio.guitar.activities.ChaptersActivity;
import com.vn.belvalio.guitar.adapters.BaseRecyclerViewAdapter;
import com.vn.belvalio.guitar.adapters.CurriculumRecyclerViewAdapter;
import com.vn.belvalio.guitar.dialogs.NotificationLoginDialog;
import com.vn.belvalio.guitar.models.Account;
import com.vn.belvalio.guitar.models.AppModel;
import com.vn.belvalio.guitar.models.Curriculum;
import com.vn.belvalio.guitar.modules.CurriculumToggleTicker;

import java.util.ArrayList;
import java.util.List;

// Giáo trình
public class CurriculumFragment extends ListFragment implements CurriculumToggleTicker.OnToggleTickCompleteListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Nullable
    @Override
    public CharSequence getTitlePage() {
        return null;
    }

    @Override
    protected void onSearchContent(String keyWord) {

    }

    @Override
    protected List<AppModel> getListData() {
        // Starts from a fresh empty list.
        return new ArrayList<>();
    }

    @Override
    protected BaseRecyclerViewAdapter getAdapter(Context context, List<AppModel> listData) {
        return new CurriculumRecyclerViewAdapter(listData, context);
    }


    @Override
    public void OnItemRecyclerViewClick(View v, AppModel model) {
        // The cast assumes every item in this list is a Curriculum.
        Curriculum curriculum = (Curriculum) model;
        // The locked check comes first, so tapping the lock icon of a locked curriculum also just
        // shows the toast.
        if (curriculum.isLocked){
            Toast.makeText(getContext(), R.string.text_msg_curriculum_locked, Toast.LENGTH_SHORT).show();
        } else if (R.id.row_recycler_view_curriculum_imvLock == v.getId()){
            if (Account.getInstance().isLoggedIn()){
                // Đăng ký học hoặc bỏ đăng ký học
                CurriculumToggleTicker curriculumToggleTicker = new CurriculumToggleTicker();
                curriculumToggleTicker.setOnToggleTickCompleteListener(this);
                // isTicked decides the direction: a ticked curriculum is unticked, any other is
                // ticked.
                if (curriculum.isTicked){
                    // Bỏ đăng ký
                    curriculumToggleTicker.unTickCurriculum(curriculum.id);
                } else {
                    // Đăng ký
                    curriculumToggleTicker.tickCurriculum(curriculum.id);
                }
            } else {
                // Shown through the child fragment manager, tagged with the dialog's class name.
                DialogFragment dialogFragment = new NotificationLoginDialog();
                dialogFragment.show(getChildFragmentManager(), NotificationLoginDialog.class.getSimpleName());
            }
        } else {
            // Plain row taps open the chapters screen with only the curriculum id.
            Intent intent = new Intent(getContext(), ChaptersActivity.class);
            intent.putExtra("id", model.id);
            startActivity(intent);
        }
    }

    @Override
    public void onTickCurriculumCompleted(int idCurriculum, int status, boolean isCompleted) {

    }

    @Override
    public void onUnTickCurriculumCompleted(int idCurriculum, int status, boolean isCompleted) {

    }
}
