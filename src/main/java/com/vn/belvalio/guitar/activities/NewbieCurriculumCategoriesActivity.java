package com.vn.belvalio.guitar.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vn.belvalio.guitar.R;
import com.vn.belvalio.guitar.adapters.BaseRecyclerViewAdapter;
import com.vn.belvalio.guitar.adapters.CurriculumCategoryRecyclerViewAdapter;
import com.vn.belvalio.guitar.fragments.VideoIntroFragment;
import com.vn.belvalio.guitar.interfaces.OnLoadDataCompleteListener;
import com.vn.belvalio.guitar.managers.AppConfigManager;
import com.vn.belvalio.guitar.managers.DataManager;
import com.vn.belvalio.guitar.models.AppModel;
import com.vn.belvalio.guitar.models.CurriculumCategory;
import com.vn.belvalio.guitar.models.RequestServer;
import com.vn.belvalio.guitar.modules.VerticalSpacingDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

// Màn hình danh sách nhóm bài học
public class NewbieCurriculumCategoriesActivity extends AppCompatActivity implements
        View.OnClickListener, OnLoadDataCompleteListener,
        BaseRecyclerViewAdapter.OnItemRecyclerViewClickListener, NestedScrollView.OnScrollChangeListener {

    // Danh sách nhóm bài học
    private List<CurriculumCategory> curriculumCategories;
    // Bộ xử lý kết nối với danh sách nhóm bài học
    private CurriculumCategoryRecyclerViewAdapter adapter;

    // Giao diện hiện thông báo đang tải dữ liệu từ server
    private ProgressDialog progressDialog;
    // Set while the category load is on its way, so a new start sends no second one
    private boolean loading;

    // Fragment xử lý video giới thiệu
    private VideoIntroFragment videoIntroFragment;

    /**
     * Builds the list, its spacing, the scroll listener and the intro video fragment. Categories
     * are loaded later, in onStart.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newbie_curriculum_categories);
        // Ánh xạ các thành phần giao diện
        RecyclerView rcvContent = findViewById(R.id.view_list_content_rcvContent);
        NestedScrollView nsMain = findViewById(R.id.activity_newbie_curriculum_category_nsMain);
        // Thành phần đăng ký khóa học
        View btRegisterNow = findViewById(R.id.activity_newbie_curriculum_category_btRegisterNow);
        btRegisterNow.setOnClickListener(this);
        // Ân thông báo liên quan đến tình tình trạng dữ liệu
        findViewById(R.id.view_list_content_vNotification).setVisibility(View.GONE);
        // The register button shows only when the app config turns on action links.
        btRegisterNow.setVisibility(AppConfigManager.getInstance().showActionLink ? View.VISIBLE : View.GONE);


        //----------- Khởi tạo các thành phần ------------------
        progressDialog = new ProgressDialog(this);
        // Not cancelable, so the user cannot close it while the request runs. Only
        // onLoadDataComplete dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.text_label_loading));
        // Khởi tạo bộ quản lý dữ liệu danh sách nhóm bài học
        curriculumCategories = new ArrayList<>();
        // Khởi tạo bộ kết nối của danh sách nhóm bài học đến giao diện
        adapter = new CurriculumCategoryRecyclerViewAdapter(curriculumCategories, this);
        // Gán sự kiện nhấp vào item trên giao diện danh sách nhóm bài học
        adapter.setOnItemRecyclerViewClickListener(this);
        rcvContent.setLayoutManager(new LinearLayoutManager(this));
        rcvContent.setAdapter(adapter);
        // With nested scrolling off, the list scrolls as part of the outer NestedScrollView, whose
        // scroll changes reach onScrollChange.
        rcvContent.setNestedScrollingEnabled(false);
        int dSpace = getResources().getDimensionPixelSize(R.dimen._10mdp);
        // Uses half of the dimension, so a 10 px value gives a spacing of 5 px.
        int space = dSpace / 2;
        rcvContent.addItemDecoration(new VerticalSpacingDecoration(space, true));
        adapter.setOnItemRecyclerViewClickListener(this);
        // Gán sự kiện bắt cuộn trang lên các item trong danh sách nhóm bài học
        nsMain.setOnScrollChangeListener(this);

        // Can be null when the layout has no fragment with this id, which is why onScrollChange
        // checks it.
        videoIntroFragment = (VideoIntroFragment) getSupportFragmentManager()
                .findFragmentById(R.id.activity_newbie_curriculum_category_frVideoIntro);
    }


    /**
     * Loads only while the list is empty. Coming back to this screen neither refetches nor appends
     * the same categories twice.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // A failed or empty load leaves the list empty, so the next onStart asks the server again.
        if (curriculumCategories.isEmpty() && !loading) {
            progressDialog.show();
            // Tải tất cả nhóm bài học từ server
            loadAllCurriculumCategories();
        }
    }

    /**
     * Drops the references after the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (progressDialog != null) progressDialog.dismiss();
        progressDialog = null;
        adapter = null;
        curriculumCategories = null;
        videoIntroFragment = null;
    }

    // Tải tất cả nhóm bài học từ server
    private void loadAllCurriculumCategories() {
        DataManager dataManager = DataManager.getInstance();
        // Tạo request gửi yêu cầu
        RequestServer requestServer = new RequestServer();
        // Đường dẫn lấy danh sách nhóm khóa học
        requestServer.path = RequestServer.Path.CURRICULUM_CATEGORIES_ALL;
        // Phương thức gửi yêu cầu: POST
        requestServer.method = RequestServer.Method.POST;
        // The request carries an empty body map.
        requestServer.paramsBody = new HashMap<>();
        // Gửi yêu cầu dữ liệu
        loading = dataManager.loadData(requestServer, this) != null;
    }

    // Phương thức nhận dữ liệu trả về từ server sau khi gọi loadData từ DataManager
    @Override
    public void onLoadDataComplete(int statusCode, RequestServer.Path path, Object result) {
        // Results that arrive after finish() or destroy are ignored, so a closing screen's dialog
        // and adapter are left untouched.
        if (!isFinishing() && !isDestroyed()) {
            loading = false;
            // Ẩn giao diện chú thích đang tải dữ liệu
            progressDialog.dismiss();
            // The dialog above is dismissed for every path, but only the category path fills the
            // list.
            if (path == RequestServer.Path.CURRICULUM_CATEGORIES_ALL) {
                if(result == null) {
                    // A null result leaves the list empty. Nothing is added.
                    Toast.makeText(this, R.string.text_msg_no_data, Toast.LENGTH_SHORT).show();
                } else {
                    // Gán dữ liệu trả về
                    curriculumCategories.addAll((List<CurriculumCategory>) result);
                    // Thông báo dữ liệu trên danh sách thay đổi
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /***
     * Phương thức được gọi khi nhấp vào item danh sách nhóm bài học
     * Khi bạn muốn mở hoặc thực hiện một hành động khi ai đó nhấp vào một item trong danh sách (RecyclerView),
     * bạn thường sử dụng OnItemRecyclerViewClickListener
     * @param view: Xác định view được nhấp
     * @param item: Dữ liệu của item tương ứng được nhấp vào
     */
    @Override
    public void OnItemRecyclerViewClick(View view, AppModel item) {
        // The adapter must hand over CurriculumCategory items. Any other AppModel throws
        // ClassCastException here.
        CurriculumCategory curriculumCategory = (CurriculumCategory) item;
        // Tạo intent để chuyển Activity
        Intent intent = new Intent(this, NewbieCurriculumActivity.class);
        // ID của CurriculumCategory
        intent.putExtra("id", item.id);
        // API path tải dữ liệu chính trong màn hình NewbieCurriculumActivity
        intent.putExtra("data", RequestServer.Path.CURRICULUM_CATEGORY);
        // Tên của CurriculumCategory
        intent.putExtra("name", curriculumCategory.name);
        // Mô tả nội dung của CurriculumCategory
        intent.putExtra("desc", curriculumCategory.content);
        // The next screen gets the category id, the path it should load under "data", and the name
        // and content as "name" and "desc".
        startActivity(intent);
    }

    /***
     * Phương thức được gọi khi kéo cuộn màn hình
     * Ẩn MediaController cho Video bài học
     * */
    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // Any scroll hides the intro video's media controller.
        if (videoIntroFragment != null) {
            videoIntroFragment.hideMediaController();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the register button uses this listener, so the view id is not checked.
        startActivity(new Intent(this, WebContentActivity.class));
    }
}
