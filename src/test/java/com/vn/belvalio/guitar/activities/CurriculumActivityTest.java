/*
 * Robolectric tests of the screen that lists all curricula, has a keyword search, and lets a user
 * tick a curriculum with the row's heart. openAll fills the activity and curricula fields that the
 * other helpers and every test read, so each test calls it first. One button both starts a search
 * and, while selected, cancels it. A cancelled search must bring back the whole list of three
 * curricula, with its hearts still working.
 */
package com.vn.belvalio.guitar.activities;

import static com.vn.belvalio.guitar.activities.MainActivityTest.list;
import static com.vn.belvalio.guitar.activities.MainActivityTest.open;
import static com.vn.belvalio.guitar.activities.MainActivityTest.row;
import static com.vn.belvalio.guitar.activities.MainActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.vn.belvalio.guitar.AppHost;
import com.vn.belvalio.guitar.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CurriculumActivityTest {

    @Rule
    public final AppHost app = new AppHost();

    /**
     * Set by openAll and read by search, name and notice.
     */
    private CurriculumActivity activity;
    private RecyclerView curricula;

    /** Opens the screen as the home tab's "all curricula" button does and waits for the list. */
    private void openAll() throws InterruptedException {
        activity = Robolectric.buildActivity(CurriculumActivity.class).setup().get();
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.activity_curriculum_frCurriculum);
        curricula = list(fragment);
        // The full list holds three curricula, so a count of 3 marks that the load has finished.
        AppHost.waitFor(() -> curricula.getAdapter().getItemCount() == 3);
    }

    private void search(String keyword) {
        ((EditText) activity.findViewById(R.id.activity_curriculum_edtSearch)).setText(keyword);
        activity.findViewById(R.id.activity_curriculum_btSearch).performClick();
    }

    private String name(int position) {
        return text(row(curricula, position), R.id.row_recycler_view_curriculum_tvName);
    }

    private TextView notice() {
        return activity.findViewById(R.id.view_list_content_tvNotification);
    }

    @Test
    public void listsAllCurriculaSearchesAndCancels() throws Exception {
        openAll();
        assertEquals("Guitar đệm hát cơ bản", name(0));

        search("ukulele");
        AppHost.waitFor(() -> curricula.getAdapter().getItemCount() == 1);
        assertEquals("Ukulele cho người mới", name(0));
        View button = activity.findViewById(R.id.activity_curriculum_btSearch);
        // The selected button marks a search in progress, and its next click cancels instead of
        // searching.
        assertTrue(button.isSelected());

        // The same button now cancels the search and brings the whole list back.
        button.performClick();
        // Checked without waiting, so the full list is back at once after the cancel, and the
        // keyword field is cleared.
        assertEquals(3, curricula.getAdapter().getItemCount());
        assertFalse(button.isSelected());
        assertEquals("", ((EditText) activity.findViewById(R.id.activity_curriculum_edtSearch)).getText().toString());

        // Row 1 is the second curriculum, so the chapters screen gets id 2.
        Intent chapters = open(activity, row(curricula, 1));
        assertEquals(ChaptersActivity.class.getName(), chapters.getComponent().getClassName());
        assertEquals(2, chapters.getIntExtra("id", -1));
    }

    @Test
    public void heartInTheWholeListTicksAndUnticksAfterACancelledSearch() throws Exception {
        AppHost.logIn(AppHost.register(), AppHost.PASSWORD);
        openAll();
        search("ukulele");
        AppHost.waitFor(() -> curricula.getAdapter().getItemCount() == 1);
        // The search is cancelled here, so the hearts below act in the whole list, where the
        // ukulele course is row 1.
        activity.findViewById(R.id.activity_curriculum_btSearch).performClick();
        // "Ukulele cho người mới", the search's one row, stays in the list when unticked.
        for (boolean ticked : new boolean[]{true, false}) {
            // The heart is clicked twice, first to tick and then to untick. Each time the test
            // waits for the row's selected state to match before the next click.
            row(curricula, 1).findViewById(R.id.row_recycler_view_curriculum_imvLock).performClick();
            AppHost.waitFor(() -> row(curricula, 1).findViewById(R.id.row_recycler_view_curriculum_imvLock).isSelected() == ticked);
        }
        // Unticking must not remove the row or reorder the list: three rows, with the same course
        // at position 1.
        assertEquals(3, curricula.getAdapter().getItemCount());
        assertEquals("Ukulele cho người mới", name(1));
    }

    @Test
    public void emptyKeywordAsksForOneAndNoMatchShowsTheNotice() throws Exception {
        openAll();
        // An empty keyword only asks for input: no search mode and no change to the three rows.
        search("");
        assertEquals(activity.getString(R.string.text_msg_no_data_input), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.findViewById(R.id.activity_curriculum_btSearch).isSelected());
        assertEquals(3, curricula.getAdapter().getItemCount());

        // The keyboard's search key searches as the button does.
        EditText field = activity.findViewById(R.id.activity_curriculum_edtSearch);
        field.setText("không có giáo trình này");
        // IME_ACTION_SEARCH from the keyboard starts the same search as the button.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        String noResult = activity.getString(R.string.text_msg_no_data_search);
        // A search with no match leaves the list empty and shows the no-result notice, once the
        // answer arrives.
        AppHost.waitFor(() -> noResult.equals(notice().getText().toString()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.view_list_content_vNotification).getVisibility());

        // Cancelling hides the notice and brings back all three curricula.
        activity.findViewById(R.id.activity_curriculum_btSearch).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.view_list_content_vNotification).getVisibility());
        assertEquals(3, curricula.getAdapter().getItemCount());
    }
}
