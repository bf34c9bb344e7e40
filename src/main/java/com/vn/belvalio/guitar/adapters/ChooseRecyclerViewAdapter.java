/*
 * Lists Choice names and marks the row whose Choice id equals idSelected as selected, so the row
 * layout can style it through its selected state. Selection is kept by model id rather than
 * position, and -1 means nothing is selected.
 */
package com.vn.belvalio.guitar.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vn.belvalio.guitar.R;
import com.vn.belvalio.guitar.models.AppModel;
import com.vn.belvalio.guitar.models.Choice;

import java.util.List;

public class ChooseRecyclerViewAdapter extends BaseRecyclerViewAdapter<ChooseRecyclerViewAdapter.ChoiceViewHolder> {

    private int idSelected = -1;

    public ChooseRecyclerViewAdapter(List<? extends AppModel> listModels, Context context) {
        super(listModels, context);
    }

    public void setIdSelected(int id) {
        // Does not notify the adapter, so the caller must trigger a rebind before rows show the
        // new selection.
        idSelected = id;
    }

    public int getIdSelected() {
        return idSelected;
    }

    @Override
    protected BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.row_recycler_view_choice, parent, false);
        return new ChoiceViewHolder(view);
    }

    @Override
    protected void onBindDataViewHolder(ChoiceViewHolder holder, int position) {
        holder.bindData((Choice) listModels.get(position));
    }

    class ChoiceViewHolder extends BaseViewHolder<Choice> {
        View vMain;
        TextView tvName;

        public ChoiceViewHolder(View vMain) {
            super(vMain);
            this.vMain = vMain;
            tvName = vMain.findViewById(R.id.row_recycler_view_choice_tvName);
        }

        @Override
        public void bindData(Choice model) {
            tvName.setText(model.name);
            vMain.setOnClickListener(onItemClick(model));
            // Set on every bind so that a recycled row drops a stale selected state. Example: with
            // idSelected 4, only the row whose Choice id is 4 is selected.
            vMain.setSelected(model.id == idSelected);
        }
    }
}
