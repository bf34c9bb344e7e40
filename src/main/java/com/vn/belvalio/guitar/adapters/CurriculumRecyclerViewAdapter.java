/*
 * Shows curricula as rows in one of two layouts chosen by view type, both read by the same holder.
 * Each bind sets the name, level name and author name, lights a five-star rating from levelId,
 * picks a lock or heart icon for the corner button, and loads a resized image with Picasso. The
 * row width and the name's line limit are adapter-wide settings applied on every bind, so changing
 * them affects only rows bound afterwards. A tap on the button or on the row reports the same
 * model through onItemClick.
 */
package com.vn.belvalio.guitar.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.vn.belvalio.guitar.R;
import com.vn.belvalio.guitar.models.AppModel;
import com.vn.belvalio.guitar.models.Curriculum;

import java.util.List;

public class CurriculumRecyclerViewAdapter extends BaseRecyclerViewAdapter<CurriculumRecyclerViewAdapter.CurriculumViewHolder> {
    private Picasso picasso = Picasso.get();
    private int widthItemView = ViewGroup.LayoutParams.MATCH_PARENT;
    // For set max line of textview name
    private int maxLineTextName = 2;

    public CurriculumRecyclerViewAdapter(List<? extends AppModel> listModels, Context context) {
        super(listModels, context);
    }

    public void setMaxLineTextName(int maxLineTextName){
        this.maxLineTextName = maxLineTextName;
    }

    @Override
    protected CurriculumViewHolder getViewHolder(ViewGroup parent, int viewType) {
        View view;
        // View type 0 inflates the type_1 layout and type 1 inflates the type_2 layout; both go to
        // the same holder, so each layout must contain every view id the holder looks up.
        switch (viewType){
            case 0: view = layoutInflater.inflate(R.layout.row_recycler_view_curriculum_type_1, parent, false);
                return new CurriculumViewHolder(view);
            case 1: view = layoutInflater.inflate(R.layout.row_recycler_view_curriculum_type_2, parent, false);
                return new CurriculumViewHolder(view);
            default: return null;
        }
    }

    public void setWidthItemView(int widthItemView) {
        this.widthItemView = widthItemView;
    }

    @Override
    protected void onBindDataViewHolder(CurriculumViewHolder holder, int position) {
        holder.bindData((Curriculum) listModels.get(position));
    }

    class CurriculumViewHolder extends BaseViewHolder<Curriculum> {

        ImageView imvContent;
        TextView tvName, tvAuthor, tvLevel;
        ViewGroup llRating;
        ImageButton imvLocker;
        View vMain;

        public CurriculumViewHolder(View itemView) {
            super(itemView);
            imvContent = itemView.findViewById(R.id.row_recycler_view_curriculum_imvContent);
            tvName = itemView.findViewById(R.id.row_recycler_view_curriculum_tvName);
            tvAuthor = itemView.findViewById(R.id.row_recycler_view_curriculum_tvAuthor);
            tvLevel = itemView.findViewById(R.id.row_recycler_view_curriculum_tvLevel);
            imvLocker = itemView.findViewById(R.id.row_recycler_view_curriculum_imvLock);
            llRating = itemView.findViewById(R.id.row_recycler_view_curriculum_llRate);
            vMain = itemView;
        }

        @Override
        public void bindData(Curriculum obj) {
            tvName.setText(obj.name);
            tvLevel.setText(obj.levelName);
            // obj.author must be set, since its name is read directly.
            tvAuthor.setText(obj.author.name);

            // levelId is 1-based: levelId 3 gives lastStarIndex 2, so stars 0 to 2 are selected
            // and stars 3 and 4 cleared. levelId 0 or lower selects none, and any value above 5
            // selects all five. llRating needs at least five children.
            int lastStarIndex = obj.levelId - 1;
            for(int i = 0; i < 5; i++){
                View view = llRating.getChildAt(i);
                view.setSelected(i <= lastStarIndex);
            }

            // Locked items show the lock icon; unlocked items show the heart selector, whose
            // selected state follows isTicked.
            imvLocker.setImageResource(obj.isLocked ? R.drawable.ic_lock_yellow_88px : R.drawable.ic_selector_heart);
            imvLocker.setOnClickListener(onItemClick(obj));
            imvLocker.setSelected(obj.isTicked);
            vMain.setOnClickListener(onItemClick(obj));
            // resize(720, 0) scales the image to 720 pixels wide and lets Picasso derive the
            // height from the aspect ratio.
            picasso.load(obj.pathImage).placeholder(R.drawable.ic_loading_color_256dp)
                    .error(R.drawable.img_image_unavailable)
                    .resize(720, 0)
                    .centerCrop(Gravity.FILL_VERTICAL)
                    .into(imvContent);

            ViewGroup.LayoutParams params = vMain.getLayoutParams();
            params.width = widthItemView;
            vMain.setLayoutParams(params);
            // Applied on every bind so a recycled row takes the current limit, which defaults to
            // 2.
            tvName.setMaxLines(maxLineTextName);
        }
    }
}
