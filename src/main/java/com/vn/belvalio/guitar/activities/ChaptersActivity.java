/*
 * Shows one curriculum's header and its chapter list, using the curriculum id from the launching
 * intent's "id" extra. onStart sends two independent requests, CURRICULUM_DETAIL and CHAPTERS, and
 * onLoadDataComplete handles each by its path. The detail reply fills the header and stores the
 * curriculum id in the tick button's tag and the Author in the teacher views' tags. Click handlers
 * rely on those tags, so tick and teacher clicks do nothing until the detail reply has arrived.
 * The tick button toggles the curriculum through CurriculumToggleTicker, and its result comes back
 * through the two completion callbacks.
 */
package com.vn.belvalio.guitar.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.vn.belvalio.guitar.AppController;
import com.vn.belvalio.guitar.R;
import com.vn.belvalio.guitar.adapters.BaseRecyclerViewAdapter;
import com.vn.belvalio.guitar.adapters.ChaptersRecyclerViewAdapter;
import com.vn.belvalio.guitar.dialogs.NotificationLoginDialog;
import com.vn.belvalio.guitar.interfaces.OnLoadDataCompleteListener;
import com.vn.belvalio.guitar.managers.DataManager;
import com.vn.belvalio.guitar.models.Account;
import com.vn.belvalio.guitar.models.AppModel;
import com.vn.belvalio.guitar.models.Author;
import com.vn.belvalio.guitar.models.Chapter;
import com.vn.belvalio.guitar.models.Curriculum;
import com.vn.belvalio.guitar.models.RequestServer;
import com.vn.belvalio.guitar.modules.CurriculumToggleTicker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChaptersActivity extends AppCompatActivity implements BaseRecyclerViewAdapter.OnItemRecyclerViewClickListener,
        View.OnClickListener, OnLoadDataCompleteListener, CurriculumToggleTicker.OnToggleTickCompleteListener {
    private ChaptersRecyclerViewAdapter adapter;
    private List<Chapter> chapters;
    private TextView tvDesc;
    private TextView tvTeacher;
    private TextView tvPublish;
    private TextView tvName;
    private TextView tvTicked;
    private ImageView imvTeacher;
    private View btTick;
    private ProgressDialog progressDialog;
    /**
     * True while a chapters request is outstanding; it stops onStart from sending a duplicate
     * request when the activity restarts before the reply arrives.
     */
    private boolean loadingChapters;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chapters);
        View btBack = findViewById(R.id.activity_chapter_ibtBlack);
        btBack.setOnClickListener(this);
        ImageView imvHeaderImage = findViewById(R.id.activity_chapter_imvHeader);
        btTick = findViewById(R.id.activity_chapter_ibtTick);
        tvName = findViewById(R.id.activity_chapter_tvNameCurriculum);
        tvPublish = findViewById(R.id.activity_chapter_tvPublish);
        tvTicked = findViewById(R.id.activity_chapter_tvTicked);
        tvTeacher = findViewById(R.id.activity_chapter_tvTeacher);
        tvDesc = findViewById(R.id.activity_chapter_tvDesc);
        imvTeacher = findViewById(R.id.activity_chapter_imvTeacher);
        RecyclerView rcvContent = findViewById(R.id.view_list_content_rcvContent);
        chapters = new ArrayList<>();
        // The adapter holds this same list instance, so appending to chapters and calling
        // notifyDataSetChanged refreshes the view.
        adapter = new ChaptersRecyclerViewAdapter(chapters, this);
        adapter.setOnItemRecyclerViewClickListener(this);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        rcvContent.setLayoutManager(layoutManager);
        rcvContent.setAdapter(adapter);
        btTick.setOnClickListener(this);
        Picasso.get().load(R.drawable.img_header_chapters).placeholder(AppController.IMAGE_LOADING).error(AppController.IMAGE_LOAD_ERROR).fit().centerCrop().into(imvHeaderImage);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.text_label_loading));
        imvTeacher.setOnClickListener(this);
        tvTeacher.setOnClickListener(this);


    }

    @Override
    protected void onStart() {
        super.onStart();

        // Loads only when the list is still empty and no request is pending. Returning from a
        // lesson with chapters already shown does not reload, but a previous empty reply lets the
        // next onStart retry.
        if (chapters.isEmpty() && !loadingChapters) {
            Intent intent = getIntent();
            int idCurriculum = intent.getIntExtra("id", -1);
            // Without an id nothing is requested and no dialog appears.
            if (idCurriculum != -1) {
                // Only the CHAPTERS reply dismisses this dialog, so it stays up even if the detail
                // reply arrives first.
                progressDialog.show();
                getCurriculumDetail(idCurriculum);
                getChapters(idCurriculum);
            }
        }
    }

    private void getCurriculumDetail(int curriculumId) {
        DataManager dm = DataManager.getInstance();
        HashMap<String, String> mapParams = new HashMap<>();
        RequestServer requestServer = new RequestServer();
        mapParams.put("id", String.valueOf(curriculumId));
        // The id goes in the query string while the body stays an empty map.
        requestServer.paramsQuery = mapParams;
        requestServer.paramsBody = new HashMap<>();
        requestServer.path = RequestServer.Path.CURRICULUM_DETAIL;
        requestServer.method = RequestServer.Method.POST;
        dm.loadData(requestServer, this);
    }

    private void getChapters(int curriculumId) {
        DataManager dm = DataManager.getInstance();
        HashMap<String, String> mapParams = new HashMap<>();
        RequestServer requestServer = new RequestServer();
        mapParams.put("id", String.valueOf(curriculumId));
        requestServer.paramsQuery = mapParams;
        requestServer.paramsBody = new HashMap<>();
        requestServer.path = RequestServer.Path.CHAPTERS;
        requestServer.method = RequestServer.Method.POST;
        // The flag is true whenever loadData returns a non-null value; the CHAPTERS callback
        // clears it.
        loadingChapters = dm.loadData(requestServer, this) != null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        adapter = null;
        chapters = null;
        tvDesc = null;
        imvTeacher = null;
        tvTeacher = null;
        tvPublish = null;
        tvTicked = null;
        tvName = null;
        btTick = null;
        if (progressDialog != null) progressDialog.dismiss();
        progressDialog = null;

    }

    @Override
    public void OnItemRecyclerViewClick(View view, AppModel appModel) {
        Intent intent = getIntent();
        // Reads the curriculum id again from the launching intent; -1 is forwarded when the extra
        // is absent.
        int idCurriculum = intent.getIntExtra("id", -1);

        // Assumes every adapter item is a Chapter.
        Chapter chapter = (Chapter) appModel;

        intent = new Intent(this, DetailLessonActivity.class);
        intent.putExtra("id", appModel.id);
        intent.putExtra("id_curriculum", idCurriculum);
        intent.putExtra("name", chapter.name);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_chapter_ibtBlack:
                finish();
                break;
            case R.id.activity_chapter_ibtTick:
                Object object = v.getTag();
                // The tag stays null until the detail reply sets it, so earlier taps are ignored.
                if (object != null) {
                    if (Account.getInstance().isLoggedIn()) {
                        int curriculumId = (int) object;
                        CurriculumToggleTicker toggleTicker = new CurriculumToggleTicker();
                        toggleTicker.setOnToggleTickCompleteListener(this);
                        // The selected state mirrors the current tick, so a selected button sends
                        // an untick and an unselected one sends a tick.
                        if (v.isSelected()) {
                            toggleTicker.unTickCurriculum(curriculumId);
                        } else {
                            toggleTicker.tickCurriculum(curriculumId);
                        }
                    } else {
                        NotificationLoginDialog dialog = new NotificationLoginDialog();
                        dialog.show(getSupportFragmentManager(), NotificationLoginDialog.class.getSimpleName());
                    }
                }
                break;
            case R.id.activity_chapter_tvTeacher:
            case R.id.activity_chapter_imvTeacher:
                Object tag = v.getTag();
                // The tag is set to the curriculum's Author only after the detail reply, so a tap
                // before then opens nothing.
                if (tag != null) {
                    Author author = (Author) tag;
                    Intent intent = new Intent(this, TeacherCurriculumActivity.class);
                    intent.putExtra("data", RequestServer.Path.CURRICULUM_BY_TEACHER);
                    intent.putExtra("id", author.id);
                    startActivity(intent);
                }

                break;

        }
    }

    @Override
    public void onLoadDataComplete(int statusCode, RequestServer.Path path, Object response) {
        if (isFinishing() || isDestroyed()) return;
        // Only CURRICULUM_DETAIL and CHAPTERS are handled; replies for any other path are ignored.
        switch (path) {
            case CURRICULUM_DETAIL:
                if (response != null) {
                    Curriculum curriculum = (Curriculum) response;
                    tvName.setText(curriculum.name);
                    tvTeacher.setText(curriculum.author.name);
                    // Removes every three-character sequence backslash, r, backslash; for example
                    // the text a\r\b becomes ab.
                    tvDesc.setText(curriculum.content.replace("\\r\\", ""));
                    tvTicked.setText(String.valueOf(curriculum.numberTicked));
                    btTick.setSelected(curriculum.isTicked);
                    btTick.setTag(curriculum.id);
                    // datePublish is read as epoch milliseconds and shown relative to now, for
                    // example "2 hours ago"; the 6000 ms minimum resolution sets the smallest span
                    // reported.
                    CharSequence times = DateUtils.getRelativeTimeSpanString(curriculum.datePublish, System.currentTimeMillis(), 6000L);
                    tvPublish.setText(times);
                    imvTeacher.setTag(curriculum.author);
                    tvTeacher.setTag(curriculum.author);
                    Picasso.get().load(curriculum.author.pathImage).placeholder(AppController.IMAGE_LOADING).error(AppController.IMAGE_LOAD_ERROR).fit().centerCrop().into(imvTeacher);
                }
                break;
            case CHAPTERS:
                // Cleared first so that a later onStart can retry whenever the list is still
                // empty.
                loadingChapters = false;
                progressDialog.dismiss();
                TextView tvNotification = findViewById(R.id.view_list_content_tvNotification);
                ImageView imvNotification = findViewById(R.id.view_list_content_imvNotification);
                if (response != null) {
                    List<Chapter> chapters = (List<Chapter>) response;
                    // Appends to the adapter's shared list, not to the local variable of the same
                    // name.
                    this.chapters.addAll(chapters);
                    adapter.notifyDataSetChanged();
                    tvNotification.setText(null);
                    imvNotification.setImageDrawable(null);
                } else {
                    String textContent = getString(R.string.text_msg_no_chapters);
                    tvNotification.setText(textContent);
                    imvNotification.setImageResource(R.drawable.ic_guitar_1_color_48dp);
                }
                break;
        }
    }

    @Override
    public void onTickCurriculumCompleted(int curriculumId, int result, boolean successConnection) {
        if (isFinishing() || isDestroyed()) return;
        checkToggleTickCurriculum(curriculumId, result, successConnection, true);
    }

    @Override
    public void onUnTickCurriculumCompleted(int curriculumId, int result, boolean successConnection) {
        if (isFinishing() || isDestroyed()) return;
        checkToggleTickCurriculum(curriculumId, result, successConnection, false);
    }

    /**
     * viewState is the button state to apply on success: true after a tick, false after an untick.
     */
    private void checkToggleTickCurriculum(int curriculumId, int result, boolean successConnection, boolean viewState) {
        if (successConnection) {
            // The tag is non-null here because a toggle can only be sent once the detail reply has
            // set it. Comparing ids drops a stale result for a different curriculum.
            int curriculumTag = (int) btTick.getTag();
            if (curriculumTag == curriculumId) {
                // A positive result updates the button; zero or a negative result leaves it
                // unchanged and shows an error.
                if (result > 0) {
                    btTick.setSelected(viewState);
                } else {
                    Toast.makeText(this, R.string.text_error_send_data_to_server, Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            Toast.makeText(this, R.string.text_error_no_response_data, Toast.LENGTH_SHORT).show();
        }
    }
}
