/*
 * Lists FAQ entries as single-text rows from one layout. Each holder shows the entry's title and
 * sends a tap on the whole row to the listener that onItemClick builds for that FAQ, rebuilt on
 * every bind so a recycled row reports its current entry.
 */
package com.vn.belvalio.guitar.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vn.belvalio.guitar.R;
import com.vn.belvalio.guitar.models.AppModel;
import com.vn.belvalio.guitar.models.FAQ;

import java.util.List;

public class FAQRecyclerViewAdapter extends BaseRecyclerViewAdapter<FAQRecyclerViewAdapter.FAQViewHolder> {
    public FAQRecyclerViewAdapter(List<? extends AppModel> listModels, Context context) {
        super(listModels, context);
    }

    @Override
    protected FAQViewHolder getViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.row_recycler_view_faq, parent, false);
        return new FAQViewHolder(view);
    }

    @Override
    protected void onBindDataViewHolder(FAQViewHolder holder, int position) {
        // The cast requires every item in the list to be a FAQ.
        holder.bindData((FAQ) listModels.get(position));
    }

    class FAQViewHolder extends BaseViewHolder<FAQ> {
        TextView tvName;
        View vMain;

        public FAQViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.row_recycler_view_faq_tvName);
            vMain = itemView;
        }

        @Override
        public void bindData(FAQ obj) {
            tvName.setText(obj.title);
            vMain.setOnClickListener(onItemClick(obj));
        }
    }
}
