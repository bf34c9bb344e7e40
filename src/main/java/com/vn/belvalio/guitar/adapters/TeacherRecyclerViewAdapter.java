/*
 * Shows each Author as a single image row with rounded corners, loaded with Picasso and scaled to
 * fill the image view. The corner radius comes from a dimension resource read once in the
 * constructor. An optional width set through setWidthView overrides the row layout's width; the
 * default of 0 leaves the layout's own width untouched.
 */
package com.vn.belvalio.guitar.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.vn.belvalio.guitar.R;
import com.vn.belvalio.guitar.models.AppModel;
import com.vn.belvalio.guitar.models.Author;

import java.util.List;

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

public class TeacherRecyclerViewAdapter extends BaseRecyclerViewAdapter<TeacherRecyclerViewAdapter.TeacherViewHolder> {

    private int widthView;
    private Picasso picasso = Picasso.get();
    private RoundedCornersTransformation roundedCornersTransformation;

    public TeacherRecyclerViewAdapter(List<? extends AppModel> list, Context context) {
        super(list, context);
        // getDimension returns pixels as a float, and the cast truncates it, so 6.75 becomes 6.
        // The second argument to RoundedCornersTransformation is the margin, which is zero here.
        int radius = (int) context.getResources().getDimension(R.dimen._6mdp);
        roundedCornersTransformation = new RoundedCornersTransformation(radius, 0);
        widthView = 0;
    }

    /**
     * This only affects rows bound after the call, because the width is applied in bindData; rows
     * already on screen keep their width until they are bound again.
     */
    public void setWidthView(int widthView) {
        this.widthView = widthView;
    }

    @Override
    protected BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
        return new TeacherViewHolder(layoutInflater.inflate(R.layout.row_recycler_view_teacher,
                parent, false));
    }

    @Override
    protected void onBindDataViewHolder(TeacherViewHolder holder, int position) {
        holder.bindData((Author) listModels.get(position));
    }

    class TeacherViewHolder extends BaseViewHolder<Author> {
        ImageView imvContent;
        View vMain;

        public TeacherViewHolder(View itemView) {
            super(itemView);
            imvContent = itemView.findViewById(R.id.row_recycler_view_teacher_imvContent);
            vMain = itemView;
        }

        @Override
        public void bindData(Author item) {
            picasso.load(item.pathImage)
                    .placeholder(R.drawable.ic_loading_color_256dp)
                    .error(R.drawable.img_image_unavailable)
                    .transform(roundedCornersTransformation)
                    .fit()
                    .centerCrop()
                    .into(imvContent);

            // Zero means no override, so in that case the row keeps the width given in its layout
            // XML.
            if (widthView != 0) {
                ViewGroup.LayoutParams layoutParams = vMain.getLayoutParams();
                layoutParams.width = widthView;
                vMain.setLayoutParams(layoutParams);
            }
            vMain.setOnClickListener(onItemClick(item));
        }
    }
}
