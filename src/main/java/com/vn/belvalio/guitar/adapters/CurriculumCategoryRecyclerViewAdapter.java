/*
 * Binds curriculum categories into RecyclerView rows. The base adapter asks getViewHolder for a
 * row inflated from one layout, and onBindDataViewHolder casts the model at each position to
 * CurriculumCategory and hands it to the holder. The holder fills three texts, loads the image
 * with Picasso, and attaches the item-click listener from onItemClick to both the start button and
 * the whole row. The width set through setWidthItemView is shared by all rows and is applied only
 * when a row is bound, so it should be set before the list is shown or the rows rebound after it
 * changes.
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

public class CurriculumCategoryRecyclerViewAdapter extends BaseRecyclerViewAdapter<CurriculumCategoryRecyclerViewAdapter.CurriculumCategoryViewHolder> {

    /**
     * Picasso.get() returns the library's global instance, so every holder of this adapter shares
     * one image loader and its cache.
     */
    private Picasso picasso = Picasso.get();
    /**
     * MATCH_PARENT makes rows fill the parent until a width is set.
     */
    private int widthItemView = ViewGroup.LayoutParams.MATCH_PARENT;

    public CurriculumCategoryRecyclerViewAdapter(List<? extends AppModel> listModels, Context context) {
        super(listModels, context);
    }

    public void setWidthItemView(int widthItemView){
        this.widthItemView = widthItemView;
    }

    @Override
    protected CurriculumCategoryViewHolder getViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent, without attaching, gives the row layout params, which bindData
        // later edits.
        View view = layoutInflater.inflate(R.layout.row_recycler_view_curriculum_category, parent, false);
        return new CurriculumCategoryViewHolder(view);
    }

    @Override
    protected void onBindDataViewHolder(CurriculumCategoryViewHolder holder, int position) {
        // The cast assumes the list holds only CurriculumCategory items; any other AppModel
        // subtype at this position throws ClassCastException.
        holder.bindData((CurriculumCategory) listModels.get(position));
    }

    class CurriculumCategoryViewHolder extends BaseViewHolder<CurriculumCategory> {

        TextView tvDesc, tvDesc2, tvName;
        View btStart, vMain;
        ImageView imvContent;

        public CurriculumCategoryViewHolder(View itemView) {
            super(itemView);
            tvDesc = itemView.findViewById(R.id.row_recycler_view_curriculum_category_tvDesc);
            tvDesc2 = itemView.findViewById(R.id.row_recycler_view_curriculum_category_tvDesc2);
            tvName = itemView.findViewById(R.id.row_recycler_view_curriculum_category_tvName);
            btStart = itemView.findViewById(R.id.row_recycler_view_curriculum_category_btStart);
            imvContent = itemView.findViewById(R.id.row_recycler_view_curriculum_category_imvContent);
            vMain = itemView;
        }

        @Override
        public void bindData(CurriculumCategory obj) {
            tvName.setText(obj.name);
            tvDesc.setText(obj.title);
            tvDesc2.setText(obj.content);
            // The placeholder shows while the image loads and the error drawable replaces it if
            // the path cannot be loaded; loading into a recycled imvContent replaces that view's
            // earlier request.
            picasso.load(obj.pathImage).placeholder(R.drawable.ic_loading_color_256dp)
                    .error(R.drawable.img_image_unavailable)
                    .into(imvContent);
            btStart.setOnClickListener(onItemClick(obj));
            vMain.setOnClickListener(onItemClick(obj));

            // The width is written on every bind, so a recycled row always takes the adapter's
            // current width.
            ViewGroup.LayoutParams params = vMain.getLayoutParams();
            params.width = widthItemView;
            vMain.setLayoutParams(params);
        }
    }
}
