/*
 * Shows lesson items in a vertically spaced list that starts empty, with no title and no search;
 * tapping any row opens the lesson detail screen.
 */
package com.vn.belvalio.guitar.fragments;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.vn.belvalio.guitar.R;
import com.vn.belvalio.guitar.activities.DetailLessonActivity;
import com.vn.belvalio.guitar.adapters.BaseRecyclerViewAdapter;
import com.vn.belvalio.guitar.adapters.LessonsRecyclerViewAdapter;
import com.vn.belvalio.guitar.models.AppModel;
import com.vn.belvalio.guitar.modules.VerticalSpacingDecoration;

import java.util.ArrayList;
import java.util.List;

public class VideosTickedFragment extends ListFragment {

    @Override
    public CharSequence getTitlePage() {
        return null;
    }

    @Override
    public void onStart() {
        super.onStart();
        isListDataEmpty();
    }

    @Override
    protected List<AppModel> getListData() {
        return new ArrayList<>();
    }

    @Override
    protected BaseRecyclerViewAdapter getAdapter(Context context, List<AppModel> listData) {
        return new LessonsRecyclerViewAdapter(listData, context);
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecorationRow() {
        // Rows are spaced by half of the _10mdp dimension using integer division, so a 21 px
        // dimension gives 10 px.
        int space = getResources().getDimensionPixelSize(R.dimen._10mdp) / 2;
        return new VerticalSpacingDecoration(space, true);
    }

    @Override
    public void OnItemRecyclerViewClick(View view, AppModel item) {
        // The intent carries no extras, so the detail screen opens without being told which item
        // was tapped.
        Intent intent = new Intent(getContext(), DetailLessonActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onSearchContent(String keySearch) {}
}
