/*
 * Lists the question sets fetched from the server and opens the game screen for the set the user
 * taps. The list is owned here and handed to the adapter, so results are appended to it in place
 * and the adapter is told to redraw. The loading flag and the empty list together decide in
 * onStart whether a request is sent.
 */
package com.vn.belvalio.guitar.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vn.belvalio.guitar.R;
import com.vn.belvalio.guitar.adapters.BaseRecyclerViewAdapter;
import com.vn.belvalio.guitar.adapters.SetQuestionsRecyclerViewAdapter;
import com.vn.belvalio.guitar.interfaces.OnLoadDataCompleteListener;
import com.vn.belvalio.guitar.managers.DataManager;
import com.vn.belvalio.guitar.models.AppModel;
import com.vn.belvalio.guitar.models.RequestServer;
import com.vn.belvalio.guitar.models.SetQuestions;
import com.vn.belvalio.guitar.modules.VerticalSpacingDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SetQuestionsActivity extends AppCompatActivity implements BaseRecyclerViewAdapter.OnItemRecyclerViewClickListener, View.OnClickListener, OnLoadDataCompleteListener {

    private List<SetQuestions> setQuestionsList;
    private SetQuestionsRecyclerViewAdapter adapter;
    /**
     * True from a request that loadData accepted until its result arrives in onLoadDataComplete.
     */
    private boolean loading;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_questions);

        RecyclerView rcvSetQuestions = findViewById(R.id.view_list_content_rcvContent);
        findViewById(R.id.activity_set_questions_ibtBlack).setOnClickListener(this);
        rcvSetQuestions.setLayoutManager(new LinearLayoutManager(this));

        setQuestionsList = new ArrayList<>();
        adapter = new SetQuestionsRecyclerViewAdapter(setQuestionsList, this);
        // Half of the dimension is used as the spacing: for a 20 px dimension the decoration gets
        // 10 px.
        int space = getResources().getDimensionPixelSize(R.dimen._10mdp) / 2;
        rcvSetQuestions.addItemDecoration(new VerticalSpacingDecoration(space, false));
        rcvSetQuestions.setAdapter(adapter);
        adapter.setOnItemRecyclerViewClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs each time the screen comes back into view, so loading only while the list
        // is empty keeps a return from GameActivity from appending the same sets twice, and a load
        // still on its way keeps a quick return from sending a second one. An empty or failed
        // result leaves the list empty, so the next start asks again.
        if (setQuestionsList.isEmpty() && !loading) {
            getSetQuestions();
        }
    }

    private void getSetQuestions() {
        DataManager dataManager = DataManager.getInstance();
        RequestServer requestServer = new RequestServer();
        requestServer.method = RequestServer.Method.POST;
        requestServer.path = RequestServer.Path.SET_QUESTIONS;
        requestServer.paramsBody = new HashMap<>();
        // A null return from loadData leaves loading false, so the next onStart tries again.
        loading = dataManager.loadData(requestServer, this) != null;
    }

    @Override
    public void OnItemRecyclerViewClick(View view, AppModel appModel) {
        Intent intent = new Intent(this, GameActivity.class);
        // GameActivity receives the tapped set's id under "id".
        intent.putExtra("id", appModel.id);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener, so any click closes the screen.
        finish();
    }

    @Override
    public void onLoadDataComplete(int statusCode, RequestServer.Path path, Object data) {
        // Results that arrive after the screen began to finish are dropped.
        if (!isFinishing()) {
            // Cleared before the path and data checks, so a null result still lets a later onStart
            // send a new request.
            loading = false;
            if (RequestServer.Path.SET_QUESTIONS == path && data != null) {
                // The data for this path is taken to be a list of SetQuestions, and appending
                // keeps any items already shown.
                List<SetQuestions> listNew = (List<SetQuestions>) data;
                setQuestionsList.addAll(listNew);
                adapter.notifyDataSetChanged();
            }
        }
    }
}
