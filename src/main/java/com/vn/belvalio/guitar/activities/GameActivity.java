/*
 * Runs a quiz over one question set: it loads the set by the id in the intent, shows one question
 * at a time with selectable answers, and scores the round when the questions run out. A tap on an
 * answer starts a two-step timed sequence through AppHandler. After 2000 ms the right answer is
 * revealed, and after another 2000 ms the next question is generated. QuestionGenerator reports
 * loading and each new question through callbacks. When it returns no question, a logged-in user's
 * completion is posted to the server and the returned points are added to the score before the
 * game-over dialog opens.
 */
package com.vn.belvalio.guitar.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vn.belvalio.guitar.R;
import com.vn.belvalio.guitar.adapters.AnswersRecyclerViewAdapter;
import com.vn.belvalio.guitar.adapters.BaseRecyclerViewAdapter;
import com.vn.belvalio.guitar.dialogs.GameOverDialog;
import com.vn.belvalio.guitar.interfaces.OnLoadDataCompleteListener;
import com.vn.belvalio.guitar.managers.DataManager;
import com.vn.belvalio.guitar.models.Account;
import com.vn.belvalio.guitar.models.Answer;
import com.vn.belvalio.guitar.models.AppModel;
import com.vn.belvalio.guitar.models.Question;
import com.vn.belvalio.guitar.models.RequestServer;
import com.vn.belvalio.guitar.modules.AppHandler;
import com.vn.belvalio.guitar.modules.QuestionGenerator;
import com.vn.belvalio.guitar.modules.VerticalSpacingDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class GameActivity extends AppCompatActivity
        implements View.OnClickListener,
        BaseRecyclerViewAdapter.OnItemRecyclerViewClickListener,
        AppHandler.OnRunActionListener,
        QuestionGenerator.OnLoadQuestionsCompleteListener,
        QuestionGenerator.OnGenerateQuestionCompleteListener,
        OnLoadDataCompleteListener,
        GameOverDialog.OnSelectActionListener {

    /**
     * Delay in milliseconds between a tap and the reveal, and again between the reveal and the
     * next question.
     */
    private static final int TIME_CHANGE_ACTION = 2000;
    /**
     * Action codes that are posted to AppHandler and switched on in onRunAction.
     */
    private static final int ACTION_CHANGE_QUESTION = 1;
    private static final int ACTION_CHECK_ANSWER = 2;
    /**
     * Points handed to the game-over dialog for guests, and the starting value before the server
     * reply is parsed.
     */
    private static final int POINT_ADD_DEFAULT = 10;
    private TextView tvScores;
    private TextView tvStateAnswer;
    private List<Answer> answers;
    private QuestionGenerator questionGenerator;
    private AppHandler appHandler;
    private AnswersRecyclerViewAdapter adapter;
    private TextView tvContentQuestion;
    private ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);

        this.tvStateAnswer = findViewById(R.id.activity_game_tvStateAnswer);
        this.tvContentQuestion = findViewById(R.id.activity_game_tvContent);
        this.tvScores = findViewById(R.id.activity_game_tvScores);
        RecyclerView rcvContent = findViewById(R.id.view_list_content_rcvContent);

        View ibtBack = findViewById(R.id.activity_game_ibtBlack);

        ibtBack.setOnClickListener(this);

        this.answers = new ArrayList<>();
        this.adapter = new AnswersRecyclerViewAdapter(answers, this);
        this.adapter.setOnItemRecyclerViewClickListener(this);

        int numberSpacing = getResources().getDimensionPixelSize(R.dimen._10mdp) / 2;
        rcvContent.addItemDecoration(new VerticalSpacingDecoration(numberSpacing, true));
        rcvContent.setLayoutManager(new LinearLayoutManager(this));
        rcvContent.setAdapter(adapter);

        this.appHandler = new AppHandler();
        this.appHandler.setOnRunActionListener(this);

        this.questionGenerator = new QuestionGenerator(this);
        this.questionGenerator.setOnGenerateQuestionCompleteListener(this);
        this.questionGenerator.setOnLoadQuestionsCompleteListener(this);

        this.progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.text_label_loading));


        Account.User user = Account.getInstance().getUser();
        // Shows the stored practice score at once; onLoadDataComplete raises it later.
        tvScores.setText(String.valueOf(user.practiceScores));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pending timed actions are removed so no check or question change fires while the screen
        // is paused; onResume posts them again.
        this.appHandler.removeDelayAction();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A timed action is only in progress once an answer is chosen, so only then is the
        // handler's current action posted again with a fresh 2000 ms delay.
        if (this.adapter.hasSelectedAnswer()) {
            this.appHandler.postDelay(this.appHandler.getAction(), TIME_CHANGE_ACTION);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, but after a successful load the id extra is removed, so getQuestion
        // does nothing and the set is not reloaded.
        getQuestion();
    }

    private void getQuestion() {
        Intent intent = getIntent();
        // -1 marks a missing id, and then no load is made.
        int idSetQuestions = intent.getIntExtra("id", -1);
        if (idSetQuestions != -1) {
            this.questionGenerator.loadQuestion(idSetQuestions);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        questionGenerator.release();

        this.adapter = null;
        this.answers = null;
        this.appHandler = null;
        this.questionGenerator = null;
        this.tvContentQuestion = null;
        // The dialog is dismissed before the reference is dropped so it is not left attached to a
        // destroyed window.
        if (progressDialog != null) progressDialog.dismiss();
        this.progressDialog = null;
        this.tvScores = null;
    }

    @Override
    public void onBackPressed() {
        // Pending actions are cancelled so no delayed check or question change runs after
        // finishing.
        this.appHandler.removeDelayAction();
        finish();
    }

    // Action onCLick
    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.activity_game_ibtBlack) {
            onBackPressed();
        }
    }

    // Action onClickItem
    @Override
    public void OnItemRecyclerViewClick(View view, AppModel model) {
        // The tapped model is found by equality in the current answers and marked in the adapter.
        // Any action still pending from an earlier tap is then removed before the check is
        // scheduled 2000 ms later.
        int position = answers.indexOf(model);

        adapter.setIndexAnswerSelect(position);

        appHandler.removeDelayAction();
        appHandler.postDelay(ACTION_CHECK_ANSWER, TIME_CHANGE_ACTION);
    }

    // Delay action
    @Override
    public void onRunAction(int action) {
        switch (action) {
            case ACTION_CHANGE_QUESTION: {
                // The previous verdict and selection are cleared before the next question is
                // requested; it arrives in onGenerateQuestionComplete.
                this.tvStateAnswer.setText(null);

                adapter.resetAnswer();

                questionGenerator.generateQuestion();
                break;
            }
            case ACTION_CHECK_ANSWER: {
                // Reveal step: the right answer is marked, and if the user chose an answer, the
                // label shows true or false and is selected for a right one; then the move to the
                // next question is scheduled.
                adapter.showRightAnswer();

                int indexSelected = adapter.getIndexAnswerSelect();
                // -1 means no answer is selected, and then only the right answer is shown.
                if (indexSelected != -1) {
                    Answer answer = answers.get(indexSelected);
                    tvStateAnswer.setSelected(answer.isRight);
                    tvStateAnswer.setText(answer.isRight ? R.string.text_label_true : R.string.text_label_false);
                }

                appHandler.postDelay(ACTION_CHANGE_QUESTION, TIME_CHANGE_ACTION);
                break;
            }
        }
    }

    // callback load question complete
    @Override
    public void onLoadQuestionsCompleted(boolean success) {
        if (success) {
            // Removing the id stops getQuestion from loading the set again on later starts.
            getIntent().removeExtra("id");
            questionGenerator.generateQuestion();
        } else {
            tvContentQuestion.setText(R.string.text_msg_no_data);
        }
    }

    // callback generate question complete
    @Override
    public void onGenerateQuestionComplete(Question question) {
        // A draw that ends after the screen is destroyed is dropped.
        if (isDestroyed()) return;
        this.answers.clear();
        // A null question means the set is used up: a logged-in user's points come from the
        // server, while a guest gets the default points directly.
        if (question == null) {
            this.tvContentQuestion.setText(R.string.text_msg_out_of_question);
            Account account = Account.getInstance();
            if (account.isLoggedIn()) {
                // Dismissed when the server responds
                progressDialog.show();
                sendInfoCompleteSetQuestions();
            } else {
                showGameOverDialog(POINT_ADD_DEFAULT);
            }
        } else {
            this.tvContentQuestion.setText(question.content);
            this.answers.addAll(question.answers);
        }
        this.adapter.notifyDataSetChanged();
    }

    private void sendInfoCompleteSetQuestions(){
        DataManager dataManager = DataManager.getInstance();
        // A POST to SET_QUESTIONS_COMPLETE with an empty body; the answer comes back through
        // onLoadDataComplete with the same path.
        RequestServer requestServer = new RequestServer();

        requestServer.method = RequestServer.Method.POST;
        requestServer.path = RequestServer.Path.SET_QUESTIONS_COMPLETE;
        requestServer.paramsBody = new HashMap<>();

        dataManager.loadData(requestServer, this);
    }

    @Override
    public void onLoadDataComplete(int statusCode, RequestServer.Path path, Object result) {
        if (!isFinishing() && !isDestroyed()) {
            // The progress dialog shown when the set ran out is closed for any answer that arrives
            // while the screen is alive.
            progressDialog.dismiss();

            if (RequestServer.Path.SET_QUESTIONS_COMPLETE == path) {
                int points = POINT_ADD_DEFAULT;
                try {
                    // The result is read as a JSON string. If the cast or the parsing throws,
                    // points stay at 10, while a parsed object without the key gives the optInt
                    // fallback of 0.
                    JSONObject object = new JSONObject((String) result);
                    points = object.optInt("Diem");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                Account.User user = Account.getInstance().getUser();
                // The score is raised in the shared user object and on screen; for example, 30
                // plus 10 shows 40.
                user.practiceScores += points;
                tvScores.setText(String.valueOf(user.practiceScores));

                showGameOverDialog(points);
            }
        }
    }

    private void showGameOverDialog(int points) {
        GameOverDialog dialog = new GameOverDialog();

        Bundle bundle = new Bundle();
        // The dialog receives the points under the data key.
        bundle.putInt("data", points);

        dialog.setArguments(bundle);
        dialog.setOnSelectActionListener(this);
        dialog.show(getSupportFragmentManager(), GameOverDialog.class.getSimpleName());
    }

    @Override
    public void onSelectPlayAgain() {
        // Play again asks the generator to reset, while exit goes through onBackPressed so pending
        // actions are cancelled.
        questionGenerator.reset();
    }

    @Override
    public void onSelectExit() {
        onBackPressed();
    }
}
