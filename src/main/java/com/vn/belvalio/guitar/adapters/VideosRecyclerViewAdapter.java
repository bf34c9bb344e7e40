/*
 * Fills video rows from Video models: the title, a thumbnail with rounded corners, the duration in
 * minutes and seconds, and the author's circular avatar and name. Both image loads go through one
 * shared Picasso instance, and the adapter builds its transformations once. Two adapter-wide
 * settings, the row width and the title's maximum line count, can be changed through setters and
 * are applied to each row as it is bound. Rows already shown pick up a new value only when they
 * are bound again.
 */
package com.vn.belvalio.guitar.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.vn.belvalio.guitar.R;
import com.vn.belvalio.guitar.constraints.KeyData;
import com.vn.belvalio.guitar.models.AppModel;
import com.vn.belvalio.guitar.models.Video;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import jp.wasabeef.picasso.transformations.CropCircleTransformation;
import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

public class VideosRecyclerViewAdapter extends BaseRecyclerViewAdapter<VideosRecyclerViewAdapter.VideoViewHolder> {

    private Picasso picasso = Picasso.get();
    private CropCircleTransformation cropCircleTransformation = new CropCircleTransformation();
    private RoundedCornersTransformation roundedCornersTransformation;
    private int widthItemView;
    /**
     * The constructor sets this to 2; it is applied with setMaxLines on each bind.
     */
    private int maxLineName;

    public VideosRecyclerViewAdapter(List<? extends AppModel> list, Context context) {
        super(list, context);
        // By default rows fill the parent's width.
        widthItemView = ViewGroup.LayoutParams.MATCH_PARENT;
        maxLineName = 2;
        int radius = (int) context.getResources().getDimension(R.dimen._6mdp);
        roundedCornersTransformation = new RoundedCornersTransformation(radius, 0);
    }

    public void setMaxLineName(int maxLineName) {
        this.maxLineName = maxLineName;
    }

    public void setWidthItemView(int widthItemView) {
        this.widthItemView = widthItemView;
    }

    @Override
    protected VideoViewHolder getViewHolder(ViewGroup parent, int viewType) {
        return new VideoViewHolder(layoutInflater.inflate(R.layout.row_recycler_view_video,
                parent, false));
    }

    @Override
    protected void onBindDataViewHolder(VideoViewHolder holder, int position) {
        // The cast requires every list element to be a Video; any other AppModel subtype throws
        // ClassCastException when the row is bound.
        holder.bindData((Video) listModels.get(position));
    }

    class VideoViewHolder extends BaseViewHolder<Video> {
        TextView tvName, tvDesc, tvDuration;
        ImageView imvContent, imvAvatar;
        View vMain;

        private VideoViewHolder(View itemView) {
            super(itemView);
            imvContent = itemView.findViewById(R.id.row_recycler_view_video_type_2_imvContent);
            imvAvatar = itemView.findViewById(R.id.row_recycler_view_video_type_2_imvAvatar);
            tvDesc = itemView.findViewById(R.id.row_recycler_view_video_type_2_tvDesc);
            tvDuration = itemView.findViewById(R.id.row_recycler_view_video_type_2_tvDuration);
            tvName = itemView.findViewById(R.id.row_recycler_view_video_type_2_tvName);
            vMain = itemView;
        }

        @Override
        public void bindData(Video item) {
            tvName.setText(item.name);
            // fit defers the load until imvContent has been measured, and centerCrop then fills
            // those bounds; the rounded-corner transformation runs on the cropped bitmap.
            picasso.load(item.pathImage)
                    .placeholder(R.drawable.ic_loading_color_256dp)
                    .fit().centerCrop()
                    .error(R.drawable.img_image_unavailable)
                    .transform(roundedCornersTransformation)
                    .into(imvContent);
            vMain.setOnClickListener(onItemClick(item));
            // Splits the millisecond duration into whole minutes and the leftover seconds. For
            // 125000 ms, toMinutes gives 2 and toSeconds gives 125; subtracting 120 leaves 5, so
            // FORMAT_DURATION yields "02:05 ". Minutes are not wrapped at 60, so a 90-minute video
            // shows "90:00 ".
            tvDuration.setText(String.format(Locale.getDefault(), KeyData.FORMAT_DURATION,
                    TimeUnit.MILLISECONDS.toMinutes(item.duration),
                    TimeUnit.MILLISECONDS.toSeconds(item.duration) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(item.duration))));

            // item.author is dereferenced here and on the next bind step, so every Video bound by
            // this adapter needs a non-null author.
            picasso.load(item.author.pathImage)
                    .error(R.drawable.img_image_unavailable)
                    .transform(cropCircleTransformation)
                    .fit().centerCrop()
                    .placeholder(R.drawable.ic_loading_color_256dp)
                    .into(imvAvatar);
            tvDesc.setText(item.author.name);
            // Unlike the teacher adapter, the width is applied on every bind, including the
            // MATCH_PARENT default.
            ViewGroup.LayoutParams layoutParams = vMain.getLayoutParams();
            layoutParams.width = widthItemView;
            vMain.setLayoutParams(layoutParams);
            // The outer instance's maxLineName is read at bind time, so after a later
            // setMaxLineName call, rows use the new value when they are bound again.
            tvName.setMaxLines(VideosRecyclerViewAdapter.this.maxLineName);
        }
    }
}
