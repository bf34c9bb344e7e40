/*
 * Lists chapters, each with a title, a label, a cover image and lesson progress shown both as
 * "learned/total" text and as a progress bar. Every value comes from the Chapter model at bind
 * time. A tap reports the Chapter through the base adapter's listener.
 */
package com.vn.belvalio.guitar.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.vn.belvalio.guitar.R;
import com.vn.belvalio.guitar.models.AppModel;
import com.vn.belvalio.guitar.models.Chapter;

import java.util.List;

public class ChaptersRecyclerViewAdapter extends BaseRecyclerViewAdapter<ChaptersRecyclerViewAdapter.ChapterViewHolder> {

    private Picasso picasso;

    public ChaptersRecyclerViewAdapter(List<? extends AppModel> listModels, Context context) {
        super(listModels, context);
        picasso = Picasso.get();
    }

    @Override
    protected ChapterViewHolder getViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.row_recycler_view_chapter, parent, false);
        return new ChapterViewHolder(view);
    }

    @Override
    protected void onBindDataViewHolder(ChapterViewHolder holder, int position) {
        holder.bindData((Chapter) listModels.get(position));
    }

    class ChapterViewHolder extends BaseViewHolder<Chapter> {
        TextView tvNumber;
        TextView tvPart;
        ImageView imvContent;
        ProgressBar pbState;
        TextView tvName;
        View vMain;

        public ChapterViewHolder(View vMain) {
            super(vMain);
            tvName = vMain.findViewById(R.id.row_recycler_view_chapter_tvName);
            imvContent = vMain.findViewById(R.id.row_recycler_view_chapter_imvContent);
            tvNumber = vMain.findViewById(R.id.row_recycler_view_chapter_tvStt);
            tvPart = vMain.findViewById(R.id.row_recycler_view_chapter_tvPart);
            pbState = vMain.findViewById(R.id.row_recycler_view_chapter_pbState);
            this.vMain = vMain;
        }

        @Override
        public void bindData(Chapter model) {
            tvName.setText(model.title);
            // The number view receives the model's name field, while tvName receives title.
            tvNumber.setText(model.name);
            // fit() waits until the image view has been measured, and centerCrop then fills it
            // without distortion.
            picasso.load(model.pathImage).placeholder(R.drawable.ic_loading_color_256dp).error(R.drawable.img_image_unavailable).fit().centerCrop().into(imvContent);
            // Integer concatenation; for example, 3 learned of 10 total shows "3/10".
            tvPart.setText(model.learnedLessons + "/" + model.totalLessons);
            // Max first, so the progress is not clamped to a recycled row's old max
            pbState.setMax(model.totalLessons);
            // With max 10 and progress 3, the bar is 30% full; a progress above max is clamped by
            // the ProgressBar.
            pbState.setProgress(model.learnedLessons);
            vMain.setOnClickListener(onItemClick(model));
        }
    }
}
