/*
 * Shows the songs of one category in a fragment declared in the layout and lets the user search
 * within it. The category id, the title and a search flag arrive as intent extras. The search
 * button switches between searching and cancelling by its selected state. Both actions go to the
 * same fragment, which is looked up by id each time.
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

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.vn.belvalio.guitar.R;
import com.vn.belvalio.guitar.fragments.SongsCategoryFragment;
import com.vn.belvalio.guitar.utils.OtherUtils;

public class SongsActivity extends AppCompatActivity implements View.OnClickListener, TextView.OnEditorActionListener {

    private EditText edtSearch;
    private View btSearch;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_songs);
        findViewById(R.id.activity_songs_ibtBlack).setOnClickListener(this);
        TextView tvTitleSong = findViewById(R.id.activity_songs_tvTitleActionbar);
        edtSearch = findViewById(R.id.activity_songs_edtSearch);
        btSearch = findViewById(R.id.activity_songs_btSearch);
        btSearch.setOnClickListener(this);
        // The fragment comes from the layout, so it already exists after setContentView.
        SongsCategoryFragment fragment = (SongsCategoryFragment) getSupportFragmentManager().findFragmentById(R.id.activity_songs_frSongs);
        Intent intent = getIntent();
        // -1 marks a missing id, and the load below is then skipped.
        int idSongsCategory = intent.getIntExtra("id", -1);
        boolean isSearch = intent.getBooleanExtra("search", false);
        tvTitleSong.setText(intent.getStringExtra("name"));

        // When the screen is opened for searching, the field gets focus at once.
        if (isSearch) {
            edtSearch.requestFocus();
        }
        if (idSongsCategory != -1) {
            fragment.loadSongsCategory(idSongsCategory);
        }
        edtSearch.setOnEditorActionListener(this);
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
        if (R.id.activity_songs_btSearch == v.getId()) {
            // A selected button means a search is showing, so the tap cancels it.
            if (v.isSelected()) {
                cancelSearch();
            } else {
                checkSearch();
            }
        } else {
            // The only other view registered with this listener is the back button, which closes
            // the screen.
            finish();
        }
    }

    private void checkSearch() {
        String str = edtSearch.getText().toString();
        // An empty query shows a message and leaves the button unselected.
        if (str.isEmpty()) {
            Toast.makeText(this, R.string.text_msg_no_data_input, Toast.LENGTH_SHORT).show();
        } else {
            btSearch.setSelected(true);
            OtherUtils.getInstance().hideKeyBoard(edtSearch);
            edtSearch.clearFocus();
            SongsCategoryFragment fragment = (SongsCategoryFragment) getSupportFragmentManager().findFragmentById(R.id.activity_songs_frSongs);
            fragment.search(str);
        }
    }

    private void cancelSearch() {
        btSearch.setSelected(false);
        edtSearch.setText(null);
        // Screens opened for searching put the focus and the keyboard back in the emptied field,
        // ready for a new query.
        if (getIntent().getBooleanExtra("search", false)) {
            edtSearch.requestFocus();
            OtherUtils.getInstance().showKeyBoard(edtSearch);
        }
        SongsCategoryFragment fragment = (SongsCategoryFragment) getSupportFragmentManager().findFragmentById(R.id.activity_songs_frSongs);
        fragment.cancelSearch();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (EditorInfo.IME_ACTION_SEARCH == actionId) {
            checkSearch();
            // Consumes the keyboard's search key, while other actions keep their default handling.
            return true;
        }
        return false;
    }
}
