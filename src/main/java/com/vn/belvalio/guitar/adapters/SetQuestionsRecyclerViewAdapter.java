/*
 * Shows question sets as rows with an image, a name, and a count followed by a label. The label is
 * read from string resources once in the constructor and reused for every row. Each bind loads the
 * image with Picasso, writes the adapter-wide width into the row, and reports taps on the row
 * through onItemClick.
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
import com.vn.belvalio.guitar.models.SetQuestions;

import java.util.List;

public class SetQuestionsRecyclerViewAdapter extends BaseRecyclerViewAdapter<SetQuestionsRecyclerViewAdapter.SetQuestionsViewHolder> {
    private Picasso picasso = Picasso.get();
    private String textLabelQuestions;
    private int widthItemView;

    public SetQuestionsRecyclerViewAdapter(List<? extends AppModel> listModels, Context context) {
        super(listModels, context);
        // Read once with the adapter's context, so every row uses the same label text.
        textLabelQuestions = context.getString(R.string.text_label_questions);
        widthItemView = ViewGroup.LayoutParams.MATCH_PARENT;
    }

    public void setWidthItemView(int widthItemView) {
        this.widthItemView = widthItemView;
    }

    @Override
    protected SetQuestionsViewHolder getViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.row_recycler_view_questions, parent, false);
        return new SetQuestionsViewHolder(view);
    }

    @Override
    protected void onBindDataViewHolder(SetQuestionsViewHolder holder, int position) {
        holder.bindData((SetQuestions) listModels.get(position));
    }

    public
    class SetQuestionsViewHolder extends BaseViewHolder<SetQuestions> {
        ImageView imvContent;
        TextView tvName, tvDesc;
        View vMain;
        SetQuestionsViewHolder(View itemView) {
            super(itemView);
            imvContent = itemView.findViewById(R.id.row_recycler_view_questions_imvContent);
            tvName = itemView.findViewById(R.id.row_recycler_view_questions_tvName);
            tvDesc = itemView.findViewById(R.id.row_recycler_view_questions_tvDesc);
            vMain = itemView;
        }

        @Override
        public void bindData(SetQuestions obj) {
            tvName.setText(obj.name);
            // The count and label are joined with a space; an amount of 12 shows "12 " followed by
            // the label.
            tvDesc.setText(obj.amount + " " + textLabelQuestions);
            vMain.setOnClickListener(onItemClick(obj));
            // fit() waits until imvContent is measured and loads the image at that size, and
            // centerCrop fills the view.
            picasso.load(obj.pathImage).placeholder(R.drawable.ic_loading_color_256dp)
                    .error(R.drawable.img_image_unavailable)
                    .fit().centerCrop()
                    .into(imvContent);

            // Width is set on every bind. It stays MATCH_PARENT unless setWidthItemView was
            // called first. Inflating with the parent ensures the params exist.
            ViewGroup.LayoutParams params = vMain.getLayoutParams();
            params.width = widthItemView;
            vMain.setLayoutParams(params);

            vMain.setOnClickListener(onItemClick(obj));
        }
    }
}
