/*
 * Lists curriculum categories loaded from the server, with a header card above them for a
 * logged-in user who has a current lesson. onStart shows a loading notice and requests all
 * categories while the list is empty. onLoadDataComplete fills the list through addAllData or
 * shows a no-data notice. Tapping a category opens its levels and, when logged in, stores it as
 * the category being learned. Tapping the header card opens the stored lesson.
 * HeaderItemDecoration can paint a detached view above the first row by reserving space in
 * getItemOffsets and drawing into it in onDraw.
 */
package com.vn.belvalio.guitar.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.vn.belvalio.guitar.R;
import com.vn.belvalio.guitar.activities.DetailLessonActivity;
import com.vn.belvalio.guitar.activities.LevelsLearnActivity;
import com.vn.belvalio.guitar.adapters.BaseRecyclerViewAdapter;
import com.vn.belvalio.guitar.adapters.CategoriesLearnRecyclerViewAdapter;
import com.vn.belvalio.guitar.interfaces.OnLoadDataCompleteListener;
import com.vn.belvalio.guitar.managers.DataManager;
import com.vn.belvalio.guitar.models.Account;
import com.vn.belvalio.guitar.models.AppModel;
import com.vn.belvalio.guitar.models.CurriculumCategory;
import com.vn.belvalio.guitar.models.RequestServer;
import com.vn.belvalio.guitar.modules.VerticalSpacingDecoration;
import com.vn.belvalio.guitar.utils.OtherUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

// Lộ trình học tập
public class CategoriesLearnFragment extends ListFragment implements OnLoadDataCompleteListener, View.OnClickListener {

    // Vẽ view header phía trên item đầu tiên của danh sách
    private static class HeaderItemDecoration extends RecyclerView.ItemDecoration {

        /**
         * Never attached to the view hierarchy. It is measured in getItemOffsets and laid out and
         * drawn manually in onDraw, so it needs both methods to run.
         */
        private View customView;

        HeaderItemDecoration(View customView) {
            this.customView = customView;
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDraw(c, parent, state);
            customView.layout(parent.getLeft(), 0, parent.getRight(), customView.getMeasuredHeight());
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                int position = parent.getChildAdapterPosition(child);
                if (position == 0) {
                    c.save();
                    int heightCustomView = customView.getMeasuredHeight();
                    int top = child.getTop() - heightCustomView;
                    c.translate(0, top);
                    customView.draw(c);
                    c.restore();
                    break;
                }
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            if (position == 0) {
                // Đo kích thước header
                customView.measure(View.MeasureSpec.makeMeasureSpec(parent.getMeasuredWidth(), View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec(parent.getMeasuredHeight(), View.MeasureSpec.AT_MOST));
                // Set lại vùng dành cho header item - header bị dich đi 1 đoạn
                int top = customView.getMeasuredHeight();
                outRect.set(0, top, 0, 0);
            } else {
                outRect.setEmpty();
            }
        }
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_categories_learn, container, false);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Account account = Account.getInstance();
        Account.InfoLearningManager infoLearningManager = account.getInfoLearningManager();

        int idLessonLearning = infoLearningManager.getIdLessonLearning();
        if (!account.isLoggedIn() || idLessonLearning == -1 ) return;

        // Thêm header cho adapter
        RelativeLayout vHeaderRecyclerView = view.findViewById(R.id.fragment_category_learn_vHeader);
        Account.User user = account.getUser();

        // View thông tin học tập
        View vInfoLearning = LayoutInflater.from(getContext()).inflate(R.layout.view_info_learning, null);
        TextView tvName = vInfoLearning.findViewById(R.id.view_info_learning_tvName);
        TextView tvCategory = vInfoLearning.findViewById(R.id.view_info_learning_tvCategory);
        TextView tvLesson = vInfoLearning.findViewById(R.id.view_info_learning_tvLesson);
        TextView tvCurriculum = vInfoLearning.findViewById(R.id.view_info_learning_tvCurriculum);
        ImageView imvAvatar = vInfoLearning.findViewById(R.id.view_info_learning_imvAvatar);

        TextView tvLevel = vInfoLearning.findViewById(R.id.view_info_learning_tvLevel);
        TextView tvRate = vInfoLearning.findViewById(R.id.view_info_learning_tvRate);
        TextView tvScores = vInfoLearning.findViewById(R.id.view_info_learning_tvScores);

        tvName.setText(user.name);
        OtherUtils otherUtils = OtherUtils.getInstance();
        // Chỉ định màu cho phần text khác
        int colorAccent = ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.colorYellow);
        // On API 24 and up the flag-taking fromHtml is used, and the one-argument form on older
        // versions. In both branches the coloured label and the stored name are joined into one
        // string and parsed as HTML together.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            tvCategory.setText(Html.fromHtml(otherUtils.setColorString("Lộ trình: ", colorAccent) + infoLearningManager.getNameCategoryLearning(), Html.FROM_HTML_MODE_COMPACT));
            tvLesson.setText(Html.fromHtml(otherUtils.setColorString("Bài giảng: ", colorAccent) + infoLearningManager.getNameLessonLearning(), Html.FROM_HTML_MODE_COMPACT));
            tvCurriculum.setText(Html.fromHtml(otherUtils.setColorString("Giáo trình: ", colorAccent) + infoLearningManager.getNameCurriculumLearning(), Html.FROM_HTML_MODE_COMPACT));

        } else {

            tvCategory.setText(Html.fromHtml(otherUtils.setColorString("Lộ trình: ", colorAccent) + infoLearningManager.getNameCategoryLearning()));
            tvLesson.setText(Html.fromHtml(otherUtils.setColorString("Bài giảng: ", colorAccent) + infoLearningManager.getNameLessonLearning()));
            tvCurriculum.setText(Html.fromHtml(otherUtils.setColorString("Giáo trình: ", colorAccent) + infoLearningManager.getNameCurriculumLearning()));
        }

        tvLevel.setText(user.levelName);
        // Numbers are converted with String.valueOf because setText with an int would be read as a
        // string resource id.
        tvRate.setText(String.valueOf(user.rank));
        tvScores.setText(String.valueOf(user.practiceScores));

        int radius = (int) getResources().getDimension(R.dimen._6mdp);
        int margin = 0;

        RoundedCornersTransformation transformation = new RoundedCornersTransformation(radius, margin);

        // Shows a loading placeholder and falls back to an unavailable image on failure. The
        // avatar is scaled to the view, centre-cropped, then given corners of the _6mdp radius
        // with zero margin.
        Picasso.get()
                .load(user.pathAvatar)
                .placeholder(R.drawable.ic_loading_color_256dp)
                .error(R.drawable.img_image_unavailable)
                .fit()
                .centerCrop()
                .transform(transformation)
                .into(imvAvatar);

        // The continue button and the whole card share onClick, so either tap opens the stored
        // lesson.
        vInfoLearning.findViewById(R.id.view_info_learning_btContinue).setOnClickListener(this);
        vInfoLearning.setOnClickListener(this);
        vHeaderRecyclerView.addView(vInfoLearning);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Loads only while the list is empty, so returning to this screen does not request or
        // append the categories again.
        if (isListDataEmpty()) {
            showNotification(R.string.text_label_loading, R.drawable.img_guitar_color_large);
            loadAllCurriculumCategories();
        }
    }

    // - Tải lộ trình
    private void loadAllCurriculumCategories() {
        DataManager dataManager = DataManager.getInstance();
        RequestServer requestServer = new RequestServer();
        requestServer.path = RequestServer.Path.CURRICULUM_CATEGORIES_ALL;
        requestServer.method = RequestServer.Method.POST;
        requestServer.paramsBody = new HashMap<>();
        // The return value is ignored here. The outcome arrives in onLoadDataComplete.
        dataManager.loadData(requestServer, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Nullable
    @Override
    public CharSequence getTitlePage() {
        return null;
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecorationRow() {
        // Half of the _15mdp dimension, in pixels, is the spacing handed to the row decoration.
        int spacing = getResources().getDimensionPixelSize(R.dimen._15mdp) / 2;
        return new VerticalSpacingDecoration(spacing, true);
    }

    @Override
    protected <T extends AppModel> List<T> getListData() {
        // Supplies a fresh empty list. Categories only arrive later through addAllData.
        return new ArrayList<>();
    }

    @Override
    protected BaseRecyclerViewAdapter getAdapter(Context context, List<AppModel> listData) {
        return new CategoriesLearnRecyclerViewAdapter(listData, context);
    }

    @Override
    protected void onSearchContent(String keyWord) {}

    @Override
    public void OnItemRecyclerViewClick(View itemView, AppModel model) {

        // - Click vào item lộ trình học
        CurriculumCategory curriculumCategory = (CurriculumCategory) model;

        Intent intent = new Intent(getContext(), LevelsLearnActivity.class);

        intent.putExtra("id", model.id);
        // The path enum is passed as a Serializable extra, which tells LevelsLearnActivity what
        // kind of id it received.
        intent.putExtra("data", RequestServer.Path.CURRICULUM_CATEGORY);
        intent.putExtra("name", curriculumCategory.name);
        intent.putExtra("desc", curriculumCategory.content);

        startActivity(intent);

        // Cập nhật lộ trình học
        Account account = Account.getInstance();
        // The chosen category is recorded as current only for a logged-in user. The activity is
        // started either way.
        if (account.isLoggedIn()) {
            Account.InfoLearningManager infoLearningManager = account.getInfoLearningManager();
            infoLearningManager.saveInfoCategoryLearning(curriculumCategory.id, curriculumCategory.name);
        }
    }


    @Override
    public void onLoadDataComplete(int statusCode, RequestServer.Path pathLoadData, Object data) {
        // Replies for any other path are ignored. A null reply shows the no-data notice in place
        // of the list.
        if (pathLoadData == RequestServer.Path.CURRICULUM_CATEGORIES_ALL) {
            // - Load danh sách các các lộ trình
            if (data == null) {
                showNotification(R.string.text_msg_no_data, R.drawable.img_guitar_color_large);
            } else {
                dismissNotification();
                @SuppressWarnings("unchecked")
                List<CurriculumCategory> listCurriculumCategory = (List<CurriculumCategory>) data;
                addAllData(listCurriculumCategory);
            }
        }
    }


    // Click vào nút tiếp tục học
    // header view info learning
    @Override
    public void onClick(View v) {
        Account account = Account.getInstance();
        Account.InfoLearningManager infoLearningManager = account.getInfoLearningManager();
        Intent intent = new Intent(getContext(), DetailLessonActivity.class);
        intent.putExtra("id", infoLearningManager.getIdCurriculumLearning());
        intent.putExtra("id_curriculum", infoLearningManager.getIdCurriculumLearning());
        intent.putExtra("name", infoLearningManager.getNameCurriculumLearning());
        intent.putExtra("path_load_data", RequestServer.Path.LESSONS_CURRICULUM);
        intent.putExtra("data", infoLearningManager.getIdLessonLearning());
        startActivity(intent);
    }
}
