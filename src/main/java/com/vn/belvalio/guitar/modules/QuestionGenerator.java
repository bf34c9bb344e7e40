/*
 * loadQuestion posts a request for a set id. DataManager's callback adds the returned questions to
 * the list and tells the load listener whether any exist. Each generateQuestion call starts a new
 * background task that gets that list and the same SparseArray of drawn questions keyed by id; the
 * task picks a question, records the pick on the UI thread and reports it. The draw history lives
 * only in that SparseArray, so it lasts across calls until reset clears it.
 */
package com.vn.belvalio.guitar.modules;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.SparseArray;
import android.widget.Toast;

import com.vn.belvalio.guitar.AppController;
import com.vn.belvalio.guitar.R;
import com.vn.belvalio.guitar.interfaces.OnLoadDataCompleteListener;
import com.vn.belvalio.guitar.managers.DataManager;
import com.vn.belvalio.guitar.models.Question;
import com.vn.belvalio.guitar.models.RequestServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * Loads a question set's questions, then hands out random ones without repeating an id until every
 * question has been drawn.
 */
public class QuestionGenerator implements OnLoadDataCompleteListener{
    private OnGenerateQuestionCompleteListener onGenerateQuestionCompleteListener;
    private OnLoadQuestionsCompleteListener onLoadQuestionsCompleteListener;
    private ProgressDialog progressDialog;
    /**
     * Collects every loaded reply, so a second loadQuestion adds to the list rather than replacing
     * it.
     */
    private List<Question> questions;
    /**
     * Ids handed out in the current round, shared by reference with every draw task.
     */
    private SparseArray<Question> spQuestion;

    public QuestionGenerator(Context context) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getString(R.string.text_label_loading));
        // Not cancelable, so the user cannot dismiss it while a draw is running.
        progressDialog.setCancelable(false);
        questions = new ArrayList<>();
        spQuestion = new SparseArray<>();
    }

    public void setOnGenerateQuestionCompleteListener(OnGenerateQuestionCompleteListener onGenerateQuestionCompleteListener) {
        this.onGenerateQuestionCompleteListener = onGenerateQuestionCompleteListener;
    }

    public void setOnLoadQuestionsCompleteListener(OnLoadQuestionsCompleteListener onLoadQuestionsCompleteListener) {
        this.onLoadQuestionsCompleteListener = onLoadQuestionsCompleteListener;
    }

    public void loadQuestion (int setId) {
        DataManager dataManager = DataManager.getInstance();
        RequestServer request = new RequestServer ();
        HashMap<String, String> paramsQuery = new HashMap<>();
        // The set id goes in the query as "id", with a POST method and an empty body.
        paramsQuery.put("id", String.valueOf(setId));
        request.method = RequestServer.Method.POST;
        request.paramsQuery = paramsQuery;
        request.paramsBody = new HashMap<>();
        request.path = RequestServer.Path.QUESTIONS;
        dataManager.loadData(request, this);
    }

    /**
     * Starts a new round: forgets the drawn ids and draws a first question at once.
     */
    public void reset () {
        spQuestion.clear();
        generateQuestion();
    }

    public void generateQuestion () {
        GenerateQuestionTask task = new GenerateQuestionTask(spQuestion, progressDialog);
        task.setOnGenerateQuestionCompleteListener(onGenerateQuestionCompleteListener);
        task.execute(questions);
    }

    /**
     * After release, dialog calls are skipped by the null checks, and a reply that comes late is
     * dropped.
     */
    public void release () {
        questions = null;
        progressDialog = null;
    }

    @Override
    public void onLoadDataComplete(int statusCode, RequestServer.Path path, Object obj) {
        // Only QUESTIONS replies are handled, and only while the generator has not been released.
        if (RequestServer.Path.QUESTIONS == path && questions != null) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if (obj == null) {
                Toast.makeText(AppController.getInstance(), R.string.text_msg_no_data_response_from_server, Toast.LENGTH_SHORT).show();
            } else {
                // For this path the reply is expected to be a List<Question>; the cast is
                // unchecked.
                List<Question> resQuestions = (List<Question>) obj;
                questions.addAll(resQuestions);
                if (onLoadQuestionsCompleteListener != null) {
                    // Reports true if the whole list, including earlier loads, is not empty.
                    onLoadQuestionsCompleteListener.onLoadQuestionsCompleted(!questions.isEmpty());
                }
            }
        }
    }

    /**
     * Static, so it holds no reference to the generator; it gets the shared SparseArray and the
     * dialog explicitly.
     */
    private static class GenerateQuestionTask extends AsyncTask<List<Question>, Void, Question> {
        private OnGenerateQuestionCompleteListener onGenerateQuestionCompleteListener;
        private ProgressDialog progressDialog;
        private SparseArray<Question> spQuestions;
        private Random random;

        public GenerateQuestionTask(SparseArray<Question> spQuestions, ProgressDialog progressDialog) {
            this.spQuestions = spQuestions;
            this.progressDialog = progressDialog;
            random = new Random();
        }

        public void setOnGenerateQuestionCompleteListener(OnGenerateQuestionCompleteListener onGenerateQuestionCompleteListener) {
            this.onGenerateQuestionCompleteListener = onGenerateQuestionCompleteListener;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressDialog != null) {
                progressDialog.show();
            }
        }

        @SafeVarargs
        @Override
        protected final Question doInBackground(List<Question>... params) {
            List<Question> questions = params[0];
            int qCount = questions.size();
            Question question = null;
            // Draws at random and retries until an unused id comes up. Each id must be unique,
            // because drawn questions are counted by id against the list size. Example: ids 5, 7
            // and 9 with 7 already drawn; a pick of 7 is retried until 5 or 9 appears. Once all 3
            // are drawn, the size check fails and null is returned.
            if (spQuestions.size() < qCount) {
                do {
                    question = questions.get(random.nextInt(qCount));
                } while (spQuestions.indexOfKey(question.id) > -1);
            }
            return question;
        }

        @Override
        protected void onPostExecute(Question question) {
            super.onPostExecute(question);
            if (question != null) {
                // The pick is recorded on the UI thread; a null pick means the round is used up
                // and is still passed to the listener.
                spQuestions.put(question.id, question);
            }
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if (onGenerateQuestionCompleteListener != null) {
                onGenerateQuestionCompleteListener.onGenerateQuestionComplete(question);
            }
        }
    }

    public interface OnGenerateQuestionCompleteListener {
        public void onGenerateQuestionComplete (Question question);
    }

    public interface OnLoadQuestionsCompleteListener {
        public void onLoadQuestionsCompleted(boolean hasQuestion);
    }
}
