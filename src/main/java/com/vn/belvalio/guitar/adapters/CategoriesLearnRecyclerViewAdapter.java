/*
 * Lists curriculum categories. Each row shows a name, a description and a circular-cropped image
 * loaded by Picasso, and a tap reports the CurriculumCategory through the base adapter's listener.
 * The Picasso instance and a single crop transformation are created once in the constructor and
 * shared by every bind.
 */
package com.vn.belvalio.guitar.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.vn.belvalio.guitar.R;
import com.vn.belvalio.guitar.models.AppModel;
import com.vn.belvalio.guitar.models.CurriculumCategory;

import java.util.List;

import jp.wasabeef.picasso.transformations.CropCircleTransformation;

public class CategoriesLearnRecyclerViewAdapter extends BaseRecyclerViewAdapter<CategoriesLearnRecyclerViewAdapter.CategoryLearnViewHolder> {

    private Picasso picasso;
    private CropCircleTransformation cropCircleTransformation;

    public CategoriesLearnRecyclerViewAdapter(List<? extends AppModel> listModels, Context context) {
        super(listModels, context);
        picasso = Picasso.get();
        cropCircleTransformation = new CropCircleTransformation();
    }

    @Override
    protected BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.row_recycler_view_category_learn, parent, false);
        return new CategoryLearnViewHolder(view);
    }

    @Override
    protected void onBindDataViewHolder(CategoryLearnViewHolder holder, int position) {
        // The cast assumes every entry is a CurriculumCategory, although the constructor accepts
        // any AppModel list.
        holder.bindData((CurriculumCategory) listModels.get(position));
    }

    class CategoryLearnViewHolder extends BaseViewHolder<CurriculumCategory> {
        private TextView tvTitle;
        private TextView tvDesc;
        private ImageView imvContent;
        private View vMain;

        public CategoryLearnViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.row_recycler_view_category_learn_tvTitle);
            tvDesc = itemView.findViewById(R.id.row_recycler_view_category_learn_tvDesc);
            imvContent = itemView.findViewById(R.id.row_recycler_view_category_learn_imvContent);
            // Keeping the whole row makes the full row tappable, not just the text or image.
            vMain = itemView;
        }

        @Override
        public void bindData(CurriculumCategory model) {
            tvTitle.setText(model.name);
            tvDesc.setText(model.content);

            // A width of 300 px with height 0 keeps the aspect ratio before the circle crop. The
            // placeholder shows while loading and the error drawable shows on failure.
            picasso.load(model.pathImage).
                    placeholder(R.drawable.ic_loading_color_256dp).
                    error(R.drawable.img_image_unavailable).resize(300, 0).
                    transform(cropCircleTransformation).into(imvContent);
            // The listener is reset on every bind, so a recycled row reports its current model.
            vMain.setOnClickListener(onItemClick(model));
        }
    }
}
