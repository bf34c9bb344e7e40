/*
 * Lets the user type one query and search both the curriculum list and the lesson list, showing
 * one of them at a time in a shared content frame. Two tab buttons swap the matching fragment into
 * that frame and mark that tab as chosen. The search button also cancels, and its selected state
 * tells which action a tap means. A search sends the same text to both fragments, and a tapped
 * lesson opens its detail screen.
 */
package com.vn.belvalio.guitar.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.vn.belvalio.guitar.R;
import com.vn.belvalio.guitar.fragments.CurriculumVerticalFragment;
import com.vn.belvalio.guitar.fragments.LessonsFragment;
import com.vn.belvalio.guitar.models.Lesson;
import com.vn.belvalio.guitar.models.RequestServer;
import com.vn.belvalio.guitar.utils.FragmentHelper;
import com.vn.belvalio.guitar.utils.OtherUtils;
import com.vn.belvalio.guitar.utils.ViewSelector;

public class SearchActivity extends AppCompatActivity implements View.OnClickListener, TextView.OnEditorActionListener, LessonsFragment.OnLessonSelectListener {

    private ViewGroup llFunction;
    private EditText edtSearch;
    private View btSearch;
    /**
     * Both fragments are built once in onCreate and reused, so their search state survives
     * switching tabs back and forth.
     */
    private CurriculumVerticalFragment curriculumVerticalFragment;
    private LessonsFragment lessonsFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        llFunction = findViewById(R.id.activity_search_llFunction);
        edtSearch = findViewById(R.id.activity_search_edtSearch);
        btSearch = findViewById(R.id.activity_search_btSearch);
        findViewById(R.id.activity_search_btLesson).setOnClickListener(this);
        findViewById(R.id.activity_search_btCurriculum).setOnClickListener(this);
        findViewById(R.id.activity_search_ibtBlack).setOnClickListener(this);
        btSearch.setOnClickListener(this);
        curriculumVerticalFragment = new CurriculumVerticalFragment();
        lessonsFragment = new LessonsFragment();
        // Taps on lessons in that list come back to onLessonSelected here.
        lessonsFragment.setOnLessonSelectListener(this);
        edtSearch.requestFocus();
        edtSearch.setOnEditorActionListener(this);
        // Together with the focus request above, this asks for the keyboard on entry so the user
        // can type at once.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_search_btCurriculum:
                ViewSelector.setViewSelect(llFunction, v);
                // The isAdded check skips replacing a fragment with itself when its tab is tapped
                // again; the lesson tab below does the same.
                if (!curriculumVerticalFragment.isAdded())
                    FragmentHelper.replaceFragmentToFrameLayout(getSupportFragmentManager(), curriculumVerticalFragment, R.id.activity_search_flContent);
                break;
            case R.id.activity_search_btLesson:
                ViewSelector.setViewSelect(llFunction, v);
                if (!lessonsFragment.isAdded())
                    FragmentHelper.replaceFragmentToFrameLayout(getSupportFragmentManager(), lessonsFragment, R.id.activity_search_flContent);
                break;
            case R.id.activity_search_btSearch:
                // Selected means a search is showing, so a second tap clears it; checkSearch sets
                // this state and cancelSearch clears it.
                if (v.isSelected())
                    cancelSearch();
                else
                    checkSearch();
                break;
            case R.id.activity_search_ibtBlack:
                finish();
                break;
            default:

        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        llFunction = null;
        btSearch = null;
        edtSearch = null;
        curriculumVerticalFragment = null;
        lessonsFragment = null;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (EditorInfo.IME_ACTION_SEARCH == actionId) {
            checkSearch();
            // Returning true consumes the keyboard's search key, while other actions return false
            // and keep their default handling.
            return true;
        } else
            return false;
    }

    private void checkSearch() {
        String strSearch = edtSearch.getText().toString();
        // An empty query only shows a message and leaves the button unselected, so nothing is
        // searched.
        if (strSearch.isEmpty())
            Toast.makeText(this, R.string.text_msg_no_data_input, Toast.LENGTH_SHORT).show();
        else {
            btSearch.setSelected(true);
            OtherUtils.getInstance().hideKeyBoard(edtSearch);
            edtSearch.clearFocus();
            // When no tab has been chosen yet, clicking the curriculum tab shows that list first,
            // so results are visible.
            if (!curriculumVerticalFragment.isAdded() && !lessonsFragment.isAdded())
                findViewById(R.id.activity_search_btCurriculum).performClick();
            // Both fragments get the query, so whichever tab is shown next already holds matching
            // results.
            curriculumVerticalFragment.search(strSearch);
            lessonsFragment.search(strSearch);
        }
    }

    private void cancelSearch() {
        btSearch.setSelected(false);
        // Clearing the text and the selected state puts the screen back as it was before the
        // search, and then both fragments drop their results.
        edtSearch.setText(null);
        curriculumVerticalFragment.cancelSearch();
        lessonsFragment.cancelSearch();
    }

    @Override
    public void onLessonSelected(Lesson lesson, RequestServer.Path path) {
        Intent intent = new Intent(this, DetailLessonActivity.class);
        // The chapter id goes under "id" and the lesson's own id under "data"; the path argument
        // is not used.
        intent.putExtra("id", lesson.idChapter);
        intent.putExtra("data", lesson.id);
        startActivity(intent);
    }
}
