/*
 * Shows curricula as a numbered list of levels joined by a vertical line. The level number comes
 * from the row position, the progress from lessonsLearned out of totalLessons, and the line is
 * hidden on the last row. Because the holder needs both the position and the list size,
 * onBindDataViewHolder passes them to a two-argument bindData.
 */
package com.vn.belvalio.guitar.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vn.belvalio.guitar.R;
import com.vn.belvalio.guitar.models.AppModel;
import com.vn.belvalio.guitar.models.Curriculum;

import java.util.List;

public class LevelsLearnRecyclerViewAdapter extends BaseRecyclerViewAdapter<LevelsLearnRecyclerViewAdapter.LevelsLearnViewHolder> {
    public LevelsLearnRecyclerViewAdapter(List<? extends AppModel> listModels, Context context) {
        super(listModels, context);
    }

    @Override
    protected LevelsLearnViewHolder getViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.row_recycler_view_level_learn, parent, false);
        return new LevelsLearnViewHolder(view);
    }

    @Override
    protected void onBindDataViewHolder(LevelsLearnViewHolder holder, int position) {
        holder.bindData(position, listModels);
    }

    class LevelsLearnViewHolder extends BaseViewHolder<Curriculum> {
        TextView tvLevel, tvTitle, tvDesc, tvLearned;
        ProgressBar pbLearned;
        View vLearned, vLineVer, vMain;
        LevelsLearnViewHolder(View itemView) {
            super(itemView);
            tvLevel = itemView.findViewById(R.id.row_recycler_view_level_learn_tvLevel);
            tvTitle = itemView.findViewById(R.id.row_recycler_view_level_learn_tvTitle);
            tvDesc = itemView.findViewById(R.id.row_recycler_view_level_learn_tvDesc);
            tvLearned = itemView.findViewById(R.id.row_recycler_view_level_learn_tvLearned);
            pbLearned = itemView.findViewById(R.id.row_recycler_view_level_learn_pbLearned);
            vLearned = itemView.findViewById(R.id.row_recycler_view_level_learn_vLearned);
            vLineVer = itemView.findViewById(R.id.row_recycler_view_level_learn_vLineVer);
            vMain = itemView;
        }

        @Override
        public void bindData(Curriculum obj) {

        }

        /**
         * This overload needs the position and the list size, so the adapter calls it instead of
         * bindData(Curriculum).
         */
        public void bindData(int position, List<? extends AppModel> listModels) {
            final Curriculum curriculum = (Curriculum) listModels.get(position);
            tvTitle.setText(curriculum.name);
            tvDesc.setText(curriculum.content);
            // The number comes from the row's position, not from the model: position 0 shows "1",
            // so reordering the list renumbers the rows.
            tvLevel.setText(position + 1 + "");
            tvLearned.setText(curriculum.lessonsLearned + "/" + curriculum.totalLessons);
            // ProgressBar clamps progress to the range 0 to max, so the max is set first; with 3
            // of 10 learned, the bar is at 30 percent.
            pbLearned.setMax(curriculum.totalLessons);
            pbLearned.setProgress(curriculum.lessonsLearned);
            // Selected only when every lesson is learned, as with 10/10; 0/0 also counts as
            // complete.
            vLearned.setSelected(curriculum.lessonsLearned == curriculum.totalLessons);
            vMain.setOnClickListener(onItemClick(curriculum));
            // With four items, position 3 is the last and hides the line, so it does not run past
            // the final level.
            vLineVer.setVisibility(position == listModels.size() - 1 ? View.GONE : View.VISIBLE);
        }
    }
}
