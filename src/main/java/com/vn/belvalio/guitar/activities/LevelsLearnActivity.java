/*
 * Shows one curriculum category: its title and description come from intent extras, and its list
 * of curricula is fetched from the server by the category id. onStart starts the load while the
 * list is empty and shows a progress dialog. onLoadDataComplete closes the dialog and either shows
 * a no-data message or appends the results to the list shared with the adapter. Tapping a
 * curriculum opens DetailLessonActivity for its lessons and, for a logged-in user, records it as
 * the curriculum being learned.
 */
package com.vn.belvalio.guitar.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.vn.belvalio.guitar.R;
import com.vn.belvalio.guitar.adapters.BaseRecyclerViewAdapter;
import com.vn.belvalio.guitar.adapters.LevelsLearnRecyclerViewAdapter;
import com.vn.belvalio.guitar.interfaces.OnLoadDataCompleteListener;
import com.vn.belvalio.guitar.managers.DataManager;
import com.vn.belvalio.guitar.models.Account;
import com.vn.belvalio.guitar.models.AppModel;
import com.vn.belvalio.guitar.models.Curriculum;
import com.vn.belvalio.guitar.models.RequestServer;
import com.vn.belvalio.showmoretextview.ShowMoreTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LevelsLearnActivity extends AppCompatActivity implements View.OnClickListener,
        OnLoadDataCompleteListener, BaseRecyclerViewAdapter.OnItemRecyclerViewClickListener {

    /**
     * The notification views are kept as fields because onLoadDataComplete writes to them after
     * loading.
     */
    private TextView tvNotification;
    private ImageView imvNotification;
    private ProgressDialog progressDialog;
    private LevelsLearnRecyclerViewAdapter adapter;
    private List<Curriculum> curriculum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_levels_learn);
        TextView tvTitleActionbar = findViewById(R.id.activity_levels_learn_tvTitleActionbar);
        ShowMoreTextView tvDesc = findViewById(R.id.activity_levels_learn_tvDesc);
        this.tvNotification = findViewById(R.id.view_list_content_tvNotification);
        this.imvNotification = findViewById(R.id.view_list_content_imvNotification);
        RecyclerView rcvContent = findViewById(R.id.view_list_content_rcvContent);

        View ibtBack = findViewById(R.id.activity_levels_learn_ibtBlack);

        ibtBack.setOnClickListener(this);

        this.curriculum = new ArrayList<>();
        this.adapter = new LevelsLearnRecyclerViewAdapter(curriculum, this);
        rcvContent.setLayoutManager(new LinearLayoutManager(this));
        rcvContent.setAdapter(adapter);

        adapter.setOnItemRecyclerViewClickListener(this);

        // Not cancelable, so the user cannot dismiss it before the answer arrives.
        this.progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.text_label_loading));

        Intent intent = getIntent();

        String title = intent.getStringExtra("name");
        String desc = intent.getStringExtra("desc");

        tvTitleActionbar.setText(title);

        // The description collapses to 5 lines and gets expand and collapse labels in the given
        // colors; the text is set last, after this setup.
        tvDesc.setShowingLine(5);
        tvDesc.addShowMoreText("Đọc tiếp");
        tvDesc.addShowLessText("Thu gọn");
        tvDesc.setShowLessTextColor(ContextCompat.getColor(this, R.color.colorGray));
        tvDesc.setShowMoreColor(ContextCompat.getColor(this, R.color.colorYellow));

        tvDesc.setText(desc);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Loading only while the list is empty keeps a return to the screen from fetching again
        // once data is shown.
        if (curriculum.isEmpty()) {
            Intent intent = getIntent();

            // If the extra is missing, -1 is sent as the id.
            int id = intent.getIntExtra("id", -1);

            this.progressDialog.show();
            loadCurriculumNewbie(id);
        }
    }

    /**
     * Builds a POST to CURRICULUM_CATEGORY with the id as a query parameter and an empty body; the
     * answer arrives in onLoadDataComplete.
     */
    public void loadCurriculumNewbie(int id) {
        DataManager dataManager = DataManager.getInstance();

        RequestServer requestServer = new RequestServer();
        HashMap<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(id));

        requestServer.paramsQuery = params;
        requestServer.paramsBody = new HashMap<>();
        requestServer.path = RequestServer.Path.CURRICULUM_CATEGORY;
        requestServer.method = RequestServer.Method.POST;

        dataManager.loadData(requestServer, this);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        this.tvNotification = null;
        this.imvNotification = null;
        this.progressDialog = null;
        this.adapter = null;
        this.curriculum = null;
    }

    // Action onclick view
    @Override
    public void onClick(View v) {
        // Only the back button uses this listener, so any click leaves the screen.
        onBackPressed();
    }

    @Override
    public void onLoadDataComplete(int statusCode, RequestServer.Path path, Object result) {
        // Answers that arrive after finish() has been called are ignored, and only the
        // CURRICULUM_CATEGORY path is handled here.
        if (!isFinishing()) {
            if (RequestServer.Path.CURRICULUM_CATEGORY == path) {
                this.progressDialog.dismiss();
                // A null result means no data, so the message and a guitar image are shown in
                // place of the list.
                if (result == null) {
                    tvNotification.setText(R.string.text_msg_no_data);
                    Picasso.get()
                            .load(R.drawable.img_guitar_color_large)
                            .into(imvNotification);
                } else {
                    // Clearing the notification text and image leaves only the list visible.
                    this.tvNotification.setText(null);
                    this.imvNotification.setImageDrawable(null);

                    // The result is cast to a list of Curriculum for this path and appended to the
                    // list the adapter shows.
                    List<Curriculum> lsCurric = (List<Curriculum>) result;
                    this.curriculum.addAll(lsCurric);

                    this.adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void OnItemRecyclerViewClick(View view, AppModel model) {
        Curriculum curriculum = (Curriculum) model;
        Intent intent = new Intent(this, DetailLessonActivity.class);

        // The curriculum id is passed as both id and id_curriculum, and the path tells the detail
        // screen which request loads its lessons.
        intent.putExtra("id", curriculum.id);
        intent.putExtra("id_curriculum", curriculum.id);

        intent.putExtra("name", curriculum.name);
        intent.putExtra("path_load_data", RequestServer.Path.LESSONS_CURRICULUM);

        startActivity(intent);

        Account account = Account.getInstance();

        // Progress is saved only for a logged-in user, after the next screen has been started.
        if (account.isLoggedIn()) {
            account.getInfoLearningManager().saveInfoCurriculumLearning(
                    curriculum.id, curriculum.name
            );
        }
    }
}
