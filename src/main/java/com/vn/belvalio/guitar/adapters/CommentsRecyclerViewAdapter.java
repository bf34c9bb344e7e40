/*
 * Lists comments, each with the author's name, the message, a relative posting time and a circular
 * avatar loaded by Picasso. Rows get no click listener, so the base adapter's item listener is
 * never fired from this adapter. The Picasso instance and crop transformation are created once and
 * shared by every bind.
 */
package com.vn.belvalio.guitar.adapters;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.vn.belvalio.guitar.R;
import com.vn.belvalio.guitar.models.AppModel;
import com.vn.belvalio.guitar.models.Comment;

import java.util.List;

import jp.wasabeef.picasso.transformations.CropCircleTransformation;

public class CommentsRecyclerViewAdapter extends BaseRecyclerViewAdapter<CommentsRecyclerViewAdapter.CommentViewHolder> {

    private Picasso picasso;
    private CropCircleTransformation cropCircleTransformation;

    public CommentsRecyclerViewAdapter(List<? extends AppModel> listModels, Context context) {
        super(listModels, context);
        picasso = Picasso.get();
        cropCircleTransformation = new CropCircleTransformation();
    }

    @Override
    protected BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.row_recycler_view_comment, parent, false);
        return new CommentViewHolder(view);
    }

    @Override
    protected void onBindDataViewHolder(CommentViewHolder holder, int position) {
        holder.bindData((Comment) listModels.get(position));
    }

    class CommentViewHolder extends BaseViewHolder<Comment> {
        TextView tvName;
        TextView tvDate;
        TextView tvMsg;
        ImageView imvAvatar;

        public CommentViewHolder(View itemView) {
            super(itemView);

            tvName = itemView.findViewById(R.id.row_recycler_view_comment_tvName);
            tvDate = itemView.findViewById(R.id.row_recycler_view_comment_tvDate);
            tvMsg = itemView.findViewById(R.id.row_recycler_view_comment_tvMsg);
            imvAvatar = itemView.findViewById(R.id.row_recycler_view_comment_imvAvatar);
        }

        @Override
        public void bindData(Comment model) {
            tvName.setText(model.name);
            tvMsg.setText(model.message);
            // model.date is read as epoch milliseconds and compared with the clock at bind time,
            // at minute resolution. For example, a comment 90 seconds old gives 90000 / 60000 = 1
            // minute ago. The text is fixed until the row is bound again.
            CharSequence date = DateUtils.getRelativeTimeSpanString(model.date, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS);
            tvDate.setText(date);

            // fit() waits for the avatar view's measured size; centerCrop fills that size, and the
            // circle crop is applied afterward.
            picasso.load(model.avatar).
                    placeholder(R.drawable.ic_loading_color_256dp).
                    error(R.drawable.img_image_unavailable).
                    fit().centerCrop().
                    transform(cropCircleTransformation).
                    into(imvAvatar);
        }
    }
}
