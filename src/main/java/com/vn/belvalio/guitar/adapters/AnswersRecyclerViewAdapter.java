/*
 * Shows quiz answers as cards whose background color reflects the selection and, once revealed,
 * correctness. The caller stores the selected position with setIndexAnswerSelect, reveals with
 * showRightAnswer, and clears both with resetAnswer before the next question. Each of these
 * triggers a full rebind, so every card recomputes its color in onBindDataViewHolder through
 * getColorStateAnswer. A tap only forwards the Answer to the base class listener; the adapter does
 * not change the selection on its own.
 */
package com.vn.belvalio.guitar.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.vn.belvalio.guitar.R;
import com.vn.belvalio.guitar.models.Answer;
import com.vn.belvalio.guitar.models.AppModel;

import java.util.List;

public class AnswersRecyclerViewAdapter extends BaseRecyclerViewAdapter<AnswersRecyclerViewAdapter.AnswerViewHolder> {

    /**
     * -1 means no answer is selected, and hasSelectedAnswer depends on this sentinel. Otherwise the
     * value is an adapter position, not an answer id.
     */
    private int indexAnswerSelect = -1;
    /**
     * When true, rows are colored by correctness; when false, only the selected row stands out.
     */
    private boolean isShowRightAnswer = false;

    public AnswersRecyclerViewAdapter(List<? extends AppModel> listModels, Context context) {
        super(listModels, context);
    }

    public void setIndexAnswerSelect(int indexAnswerSelect) {
        this.indexAnswerSelect = indexAnswerSelect;
        // A full rebind is used because both the previously selected row and the newly selected
        // row need new colors.
        notifyDataSetChanged();
    }

    public void resetAnswer() {
        indexAnswerSelect = -1;
        isShowRightAnswer = false;
        notifyDataSetChanged();
    }

    public void showRightAnswer() {
        isShowRightAnswer = true;
        notifyDataSetChanged();
    }

    public boolean hasSelectedAnswer() {
        return indexAnswerSelect != -1;
    }

    public int getIndexAnswerSelect() {
        return indexAnswerSelect;
    }

    @Override
    protected BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.row_recycler_view_answer, parent, false);
        return new AnswerViewHolder(view);
    }

    @Override
    protected void onBindDataViewHolder(AnswerViewHolder holder, int position) {
        Answer answer = (Answer) listModels.get(position);
        // The match is by position, so if the list is replaced or reordered the stored index
        // points at a different answer. Only element 0 of the returned pair is applied here; the
        // dot icon in element 1 is not used by this bind.
        int[] colorState = getColorStateAnswer(position == indexAnswerSelect, isShowRightAnswer, answer.isRight);
        holder.bindData(answer);
        holder.vMain.setCardBackgroundColor(colorState[0]);
    }

    class AnswerViewHolder extends BaseViewHolder<Answer> {
        CardView vMain;
        TextView tvContent;

        private AnswerViewHolder(View vMain) {
            super(vMain);
            tvContent = vMain.findViewById(R.id.row_recycler_view_answer_tvContent);
            // The row layout's root must be a CardView, or this cast fails.
            this.vMain = (CardView) vMain;
        }

        @Override
        public void bindData(Answer answer) {
            tvContent.setText(answer.content);
            vMain.setOnClickListener(onItemClick(answer));
        }
    }

    // Returns {background color, dot icon resource} for the answer state
    private int[] getColorStateAnswer(boolean isSelected, boolean isShowRightAnswer, boolean isRight) {
        int[] colorState = new int[2];
        // Revealed state: a right answer is #29E4BA whether picked or not, a picked wrong answer
        // is #E81A1A, and the rest are #525368. Example: right answer at 0, user picked 2; after
        // showRightAnswer row 0 is #29E4BA, row 2 is #E81A1A and row 1 is #525368.
        if (isShowRightAnswer) {
            if (isRight) {
                colorState[0] = Color.parseColor("#29E4BA");
                colorState[1] = R.drawable.ic_dot_aquamarine;
            } else {
                if (isSelected) {
                    colorState[0] = Color.parseColor("#E81A1A");
                    colorState[1] = R.drawable.ic_dot_yellow;
                } else {
                    colorState[0] = Color.parseColor("#525368");
                    colorState[1] = R.drawable.ic_dot_gray;
                }
            }
        } else {
            // Before reveal, correctness is ignored, so in the same example only row 2 changes, to
            // #CDA700.
            if (isSelected) {
                colorState[0] = Color.parseColor("#CDA700");
                colorState[1] = R.drawable.ic_dot_yellow;
            } else {
                colorState[0] = Color.parseColor("#525368");
                colorState[1] = R.drawable.ic_dot_gray;
            }
        }
        return colorState;
    }
}
