/*
 * Shows lessons as rows with a rounded image, name, title, duration, a five-star level rating and
 * a tick button. The constructor builds one corner transformation from a dimension resource and
 * shares it across all image loads. The width and tick visibility are adapter-wide settings read
 * during each bind, so they should be set before the rows are bound. The row and the tick button
 * both report the same lesson through onItemClick.
 */
package com.vn.belvalio.guitar.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.vn.belvalio.guitar.R;
import com.vn.belvalio.guitar.models.AppModel;
import com.vn.belvalio.guitar.models.Lesson;

import java.util.List;

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

public class LessonsRecyclerViewAdapter extends BaseRecyclerViewAdapter<LessonsRecyclerViewAdapter.LessonViewHolder> {
    private Picasso picasso = Picasso.get();
    private RoundedCornersTransformation roundedCornersTransformation;
    private int widthItemView;

    private boolean isShowTick;

    public LessonsRecyclerViewAdapter(List<? extends AppModel> listModels, Context context) {
        super(listModels, context);
        // getDimension returns pixels as a float, and the cast truncates it. The second argument
        // of RoundedCornersTransformation is a margin of 0, so the rounding starts at the image
        // edge.
        int cornerRadius = (int) context.getResources().getDimension(R.dimen._6mdp);
        roundedCornersTransformation = new RoundedCornersTransformation(cornerRadius, 0);
        widthItemView = ViewGroup.LayoutParams.MATCH_PARENT;
        // The tick button is shown by default; setShowTick(false) hides it with GONE on later
        // binds, so it takes no space in the row.
        isShowTick = true;
    }

    public void setShowTick(boolean showTick){
        this.isShowTick = showTick;
    }

    public void setWidthItemView(int widthItemView) {
        this.widthItemView = widthItemView;
    }

    @Override
    protected LessonViewHolder getViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.row_recycler_view_lesson, parent, false);
        return new LessonViewHolder(view);
    }

    @Override
    protected void onBindDataViewHolder(LessonViewHolder holder, int position) {
        holder.bindData((Lesson) listModels.get(position));
    }

    class LessonViewHolder extends BaseViewHolder<Lesson> {

        ImageView imvContent;
        ViewGroup llRating;
        TextView tvDuration, tvName;
        TextView tvTitle;
        ImageButton btTick;
        View vMain;

        private LessonViewHolder(View itemView) {
            super(itemView);
            imvContent = itemView.findViewById(R.id.row_recycler_view_lesson_imvContent);
            llRating = itemView.findViewById(R.id.row_recycler_view_lesson_llRate);
            tvDuration = itemView.findViewById(R.id.row_recycler_view_lesson_tvDuration);
            tvName = itemView.findViewById(R.id.row_recycler_view_lesson_tvName);
            tvTitle = itemView.findViewById(R.id.row_recycler_view_lesson_tvTitle);
            btTick = itemView.findViewById(R.id.row_recycler_view_lesson_ibtTicked);
            vMain = itemView;
        }

        @Override
        public void bindData(Lesson obj) {
            tvName.setText(obj.name);
            // fit() waits until imvContent is measured and loads the image at that size, and
            // centerCrop fills the view, cropping any overflow.
            picasso.load(obj.pathImage)
                    .placeholder(R.drawable.ic_loading_color_256dp)
                    .fit().centerCrop()
                    .error(R.drawable.img_image_unavailable)
                    .transform(roundedCornersTransformation)
                    .into(imvContent);
            vMain.setOnClickListener(onItemClick(obj));
            tvDuration.setText(obj.duration);
            // A null duration hides the text with INVISIBLE, which keeps its space so the other
            // views in the row stay in place.
            tvDuration.setVisibility(obj.duration == null ? View.INVISIBLE : View.VISIBLE);
            tvTitle.setText(obj.title);
            // Locked lessons show the lock icon; others show the heart selector, whose selected
            // state follows isTicked.
            btTick.setImageResource(obj.isLocked ? R.drawable.ic_lock_yellow_88px : R.drawable.ic_selector_heart);
            btTick.setSelected(obj.isTicked);
            btTick.setVisibility(isShowTick ? View.VISIBLE : View.GONE);
            btTick.setOnClickListener(onItemClick(obj));

            // level is 1-based: level 4 gives 3, so stars 0 to 3 are selected and star 4 cleared;
            // level 0 or lower selects none. llRating needs at least five children.
            int level = obj.level - 1;
            for (int i = 0; i < 5; i++){
                llRating.getChildAt(i).setSelected(i <= level);
            }

            ViewGroup.LayoutParams params = vMain.getLayoutParams();
            params.width = widthItemView;
            vMain.setLayoutParams(params);
        }
    }
}
