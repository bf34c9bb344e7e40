/*
 * Hosts a curriculum list fragment and picks its content from Intent extras: all curricula, one
 * category, or one teacher's curricula. It also runs a search over that list. The search button's
 * selected state tells whether a search is active, so the same button starts a search or cancels
 * it. The keyboard's search action also starts a search.
 */
package com.vn.belvalio.guitar.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.vn.belvalio.guitar.R;
import com.vn.belvalio.guitar.fragments.CurriculumVerticalFragment;
import com.vn.belvalio.guitar.models.RequestServer;
import com.vn.belvalio.guitar.utils.OtherUtils;

public class CurriculumActivity extends AppCompatActivity implements View.OnClickListener, TextView.OnEditorActionListener {

    private EditText edtSearch;
    private View btSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_curriculum);
        edtSearch = findViewById(R.id.activity_curriculum_edtSearch);
        btSearch = findViewById(R.id.activity_curriculum_btSearch);
        findViewById(R.id.activity_curriculum_ibtBlack).setOnClickListener(this);
        btSearch.setOnClickListener(this);

        // The fragment is declared in the layout, so it can be found right after setContentView.
        CurriculumVerticalFragment fragment = (CurriculumVerticalFragment) getSupportFragmentManager().findFragmentById(R.id.activity_curriculum_frCurriculum);
        Intent intent = getIntent();
        // If the "id" extra is missing, -1 is passed on to the fragment.
        int id = intent.getIntExtra("id", -1);
        RequestServer.Path path = (RequestServer.Path) intent.getSerializableExtra("data");
        if (path == null) {
            fragment.loadAllCurriculum();
        } else
            switch (path) {
                case CURRICULUM_CATEGORY:
                    fragment.loadCurriculumNewbie(id);
                    break;
                case CURRICULUM_BY_TEACHER:
                    fragment.loadCurriculumByTeacher(id);
                    break;
            }

        edtSearch.setOnEditorActionListener(this);
        // When "search" is true, the field gets focus at once, ready for typing.
        boolean search = getIntent().getBooleanExtra("search", false);
        if (search){
            edtSearch.requestFocus();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        edtSearch = null;
        btSearch = null;
    }

    @Override
    public void onClick(View v) {
        if (R.id.activity_curriculum_ibtBlack == v.getId()) {
            finish();
        } else {
            // checkSearch sets the selected state and cancelSearch clears it.
            if (v.isSelected()) {//canceled search
                cancelSearch();
            } else {
                checkSearch();
            }
        }
    }

    /**
     * Kiểm tra xem từ khóa đã nhập hay chưa nếu có thì tiến hành tìm kiếm
     */
    private void checkSearch() {
        String str = edtSearch.getText().toString();
        // An empty query shows a message and leaves search mode off.
        if (str.isEmpty()) {//không có chuỗi tìm kiếm
            Toast.makeText(this, R.string.text_msg_no_data_input, Toast.LENGTH_SHORT).show();
        } else {
            // The button is marked selected before the search runs, so the next click on it
            // cancels the search.
            btSearch.setSelected(true);
            OtherUtils.getInstance().hideKeyBoard(edtSearch);
            edtSearch.clearFocus();
            CurriculumVerticalFragment frCurriculum = (CurriculumVerticalFragment) getSupportFragmentManager().findFragmentById(R.id.activity_curriculum_frCurriculum);
            frCurriculum.search(str);
        }
    }

    /**
     * Hủy chế độ tìm kiếm
     */
    private void cancelSearch() {
        btSearch.setSelected(false);
        // The query text is cleared as search mode ends.
        edtSearch.setText(null);
        CurriculumVerticalFragment frCurriculum = (CurriculumVerticalFragment) getSupportFragmentManager().findFragmentById(R.id.activity_curriculum_frCurriculum);
        frCurriculum.cancelSearch();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The keyboard search action runs the same check as the button, even when a search is
        // already active. Returning true consumes the action, and any other action is left to
        // default handling.
        if (EditorInfo.IME_ACTION_SEARCH == actionId) {
            checkSearch();
            return true;
        }
        return false;
    }
}
