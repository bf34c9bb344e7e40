/*
 * Fills rows of the student layout from Student models: the name, a formatted point value, a
 * circular avatar loaded by Picasso, a rank image, and per-student background and text colours.
 * The adapter holds one Picasso instance, one circle transformation and the shared Formatter, and
 * every holder reuses them, so binding creates no new helpers.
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
import com.vn.belvalio.guitar.models.Student;
import com.vn.belvalio.guitar.utils.Formatter;

import java.util.List;

import jp.wasabeef.picasso.transformations.CropCircleTransformation;

public class StudentsRecyclerViewAdapter extends BaseRecyclerViewAdapter<StudentsRecyclerViewAdapter.StudentViewHolder> {

    private Picasso picasso = Picasso.get();
    private CropCircleTransformation cropCircleTransformation = new CropCircleTransformation();
    private Formatter formatter = Formatter.getInstance();

    public StudentsRecyclerViewAdapter(List<? extends AppModel> list, Context context) {
        super(list, context);
    }

    @Override
    protected BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
        return new StudentViewHolder(layoutInflater.inflate(R.layout.row_recycler_view_student, parent, false));
    }

    @Override
    protected void onBindDataViewHolder(StudentViewHolder holder, int position) {
        // The cast requires every list element to be a Student; any other AppModel subtype throws
        // ClassCastException when the row is bound.
        holder.bindData((Student) listModels.get(position));

    }

    class StudentViewHolder extends BaseViewHolder<Student> {
        TextView tvName, tvPoint;
        ImageView imvContent, imvStt;
        View vMain;

        private StudentViewHolder(View itemView) {
            super(itemView);
            vMain = itemView;
            tvName = itemView.findViewById(R.id.row_recycler_view_student_tvName);
            tvPoint = itemView.findViewById(R.id.row_recycler_view_student_tvPoint);
            imvContent = itemView.findViewById(R.id.row_recycler_view_student_imvContent);
            imvStt = itemView.findViewById(R.id.row_recycler_view_student_imvStt);
        }

        @Override
        public void bindData(Student item) {
            tvName.setText(item.name);
            tvPoint.setText(formatter.formatNumber(item.point));
            // Picasso shows the loading drawable until the image arrives and the unavailable image
            // if the load fails. Resize with a height of 0 scales the image to 400 pixels wide
            // while keeping its aspect ratio, and the circle crop is applied to the resized
            // bitmap.
            picasso.load(item.avatar)
                    .placeholder(R.drawable.ic_loading_color_256dp)
                    .error(R.drawable.img_image_unavailable)
                    .resize(400, 0)
                    .transform(cropCircleTransformation)
                    .into(imvContent);
            vMain.setOnClickListener(onItemClick(item));
            // Colours and the rank image are set on every bind rather than left to the layout,
            // because holders are recycled and would otherwise keep another student's styling.
            imvStt.setImageDrawable(item.number);
            vMain.setBackgroundColor(item.colorBackground);
            tvName.setTextColor(item.colorText);
            tvPoint.setTextColor(item.colorText);
        }
    }
}
