/*
 * Shows every teacher in a two-column grid behind a progress dialog and opens a teacher's
 * curriculum page on tap. The list is owned here and shared with the adapter, so results are
 * appended to it and the adapter is told to redraw. The empty list and the loading flag decide in
 * onStart whether a request is sent. onLoadDataComplete clears the flag and dismisses the dialog.
 */
package com.vn.belvalio.guitar.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vn.belvalio.guitar.R;
import com.vn.belvalio.guitar.adapters.BaseRecyclerViewAdapter;
import com.vn.belvalio.guitar.adapters.TeacherRecyclerViewAdapter;
import com.vn.belvalio.guitar.interfaces.OnLoadDataCompleteListener;
import com.vn.belvalio.guitar.managers.DataManager;
import com.vn.belvalio.guitar.models.AppModel;
import com.vn.belvalio.guitar.models.Author;
import com.vn.belvalio.guitar.models.RequestServer;
import com.vn.belvalio.guitar.modules.GridSpacingDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TeachersActivity extends AppCompatActivity implements View.OnClickListener, OnLoadDataCompleteListener, BaseRecyclerViewAdapter.OnItemRecyclerViewClickListener {

    private List<Author> teachers;
    private TeacherRecyclerViewAdapter adapter;

    private ProgressDialog progressDialog;
    /**
     * True from a request that loadData accepted until its result comes back.
     */
    private boolean loading;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teachers);

        findViewById(R.id.activity_teachers_ibtBlack).setOnClickListener(this);
        RecyclerView rcvTeachers = findViewById(R.id.view_list_content_rcvContent);

        teachers = new ArrayList<>();
        adapter = new TeacherRecyclerViewAdapter(teachers, this);
        adapter.setWidthView(ViewGroup.LayoutParams.MATCH_PARENT);
        adapter.setOnItemRecyclerViewClickListener(this);
        rcvTeachers.setLayoutManager(new GridLayoutManager(this, 2));
        rcvTeachers.setAdapter(adapter);
        int space = getResources().getDimensionPixelSize(R.dimen._10mdp);
        // The column count here matches the two columns of the layout manager above, so the two
        // must change together.
        rcvTeachers.addItemDecoration(new GridSpacingDecoration(2, space, true));

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.text_label_loading));
        // Because the dialog cannot be cancelled, the grid cannot be used until the result
        // dismisses it.
        progressDialog.setCancelable(false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Loads only while the list is empty, so a return from a teacher page neither reloads nor
        // shows the dialog, nor while the first load is still on its way.
        if (teachers.isEmpty() && !loading) {
            progressDialog.show();
            loadAllTeacher();
        }
    }

    private void loadAllTeacher() {
        DataManager dataManager = DataManager.getInstance();
        RequestServer requestServer = new RequestServer();
        requestServer.paramsBody = new HashMap<>();
        requestServer.path = RequestServer.Path.TEACHERS_ALL;
        requestServer.method = RequestServer.Method.POST;
        // A null return from loadData leaves loading false, so the next onStart tries again.
        loading = dataManager.loadData(requestServer, this) != null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed here so the dialog does not outlive the window it belongs to.
        if (progressDialog != null) progressDialog.dismiss();
        teachers = null;
        adapter = null;
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    public void onLoadDataComplete(int statusCode, RequestServer.Path path, Object data) {
        // isDestroyed is checked as well, since onDestroy nulls the list and the adapter used
        // below.
        if (!isFinishing() && !isDestroyed()) {
            if (RequestServer.Path.TEACHERS_ALL == path) {
                loading = false;
                progressDialog.dismiss();
                // A null result shows a message and leaves the list empty, so the next onStart
                // loads again.
                if (data == null) {
                    Toast.makeText(this, R.string.text_msg_no_data, Toast.LENGTH_SHORT).show();
                } else {
                    // The data for this path is taken to be a list of Author.
                    List<Author> listNew = (List<Author>) data;
                    teachers.addAll(listNew);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void OnItemRecyclerViewClick(View view, AppModel appModel) {
        Intent intent = new Intent(this, TeacherCurriculumActivity.class);
        // Besides the teacher id, the path CURRICULUM_BY_TEACHER is passed under "data".
        intent.putExtra("data", RequestServer.Path.CURRICULUM_BY_TEACHER);
        intent.putExtra("id", appModel.id);
        startActivity(intent);
    }
}
