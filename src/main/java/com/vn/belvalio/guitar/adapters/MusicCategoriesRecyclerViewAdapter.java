/*
 * Shows music categories as rows with a rounded image and a name. The constructor builds one
 * corner transformation from a dimension resource and sets the default size and text gravity. The
 * width, height and gravity setters change adapter-wide values that each bind writes into the row,
 * so they affect only rows bound afterwards. A tap on the row reports the category through
 * onItemClick.
 */
package com.vn.belvalio.guitar.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.vn.belvalio.guitar.R;
import com.vn.belvalio.guitar.models.AppModel;
import com.vn.belvalio.guitar.models.MusicCategory;

import java.util.List;

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

public class MusicCategoriesRecyclerViewAdapter extends BaseRecyclerViewAdapter<MusicCategoriesRecyclerViewAdapter.MusicCategoryViewHolder> {

    private Picasso picasso = Picasso.get();
    private RoundedCornersTransformation roundedCornersTransformation;
    private int widthItemView, heightItemView;
    private int gravityTextContent;

    public MusicCategoriesRecyclerViewAdapter(List<? extends AppModel> listModels, Context context) {
        super(listModels, context);
        // getDimension returns pixels as a float, truncated by the cast; the margin of 0 makes the
        // rounding start at the image edge.
        int cornerRadius = (int) context.getResources().getDimension(R.dimen._6mdp);
        roundedCornersTransformation = new RoundedCornersTransformation(cornerRadius, 0);

        // The width defaults to filling the parent, and the height to wrapping its content.
        widthItemView = ViewGroup.LayoutParams.MATCH_PARENT;
        heightItemView = ViewGroup.LayoutParams.WRAP_CONTENT;
        // The name text starts aligned to the start edge unless setGravityTextContent changes it.
        gravityTextContent = Gravity.START;
    }

    public void setGravityTextContent(int gravityTextContent) {
        this.gravityTextContent = gravityTextContent;
    }

    public void setWidthItemView(int widthItemView){
        this.widthItemView = widthItemView;
    }

    public void setHeightItemView(int heightItemView){
        this.heightItemView = heightItemView;
    }

    @Override
    protected MusicCategoryViewHolder getViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.row_recycler_view_music_category, parent, false);
        return new MusicCategoryViewHolder(view);
    }

    @Override
    protected void onBindDataViewHolder(MusicCategoryViewHolder holder, int position) {
        holder.bindData((MusicCategory) listModels.get(position));
    }

    class MusicCategoryViewHolder extends BaseViewHolder<MusicCategory> {

        TextView tvName;
        ImageView imvContent;
        View vMain;

        public MusicCategoryViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.row_recycler_view_music_category_tvName);
            imvContent = itemView.findViewById(R.id.row_recycler_view_music_category_imvContent);
            vMain = itemView;
        }

        @Override
        public void bindData(MusicCategory obj) {
            tvName.setText(obj.name);
            // fit() waits until imvContent is measured and loads the image at that size,
            // centerCrop fills it, and the shared transformation rounds the corners.
            picasso.load(obj.pathImage)
                    .transform(roundedCornersTransformation)
                    .fit().centerCrop()
                    .placeholder(R.drawable.ic_loading_color_256dp)
                    .error(R.drawable.img_image_unavailable)
                    .into(imvContent);
            vMain.setOnClickListener(onItemClick(obj));
            // The width and the height are both rewritten on every bind, so a recycled row always
            // takes the adapter's current size.
            ViewGroup.LayoutParams params = vMain.getLayoutParams();
            params.width = widthItemView;
            params.height = heightItemView;
            vMain.setLayoutParams(params);
            tvName.setGravity(gravityTextContent);
        }
    }
}
