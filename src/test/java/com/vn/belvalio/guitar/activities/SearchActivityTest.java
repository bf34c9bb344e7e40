/*
 * Robolectric tests for search, reached as a guest. The keyword button and the keyboard's search
 * key both run a search. The curriculum and lesson buttons switch which kind of result the results
 * container shows. Results load asynchronously, so each step polls with AppHost.waitFor on
 * texts(results), a ChaptersActivityTest helper that gathers the texts shown under a view. A
 * lesson row opens its detail page, but only once the user is signed in. A guest gets the login
 * dialog instead. With results showing, the search button clears them. A keyword with no match
 * shows a single row holding NO_RESULT.
 */
package com.vn.belvalio.guitar.activities;

import static com.vn.belvalio.guitar.activities.ChaptersActivityTest.shown;
import static com.vn.belvalio.guitar.activities.ChaptersActivityTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vn.belvalio.guitar.AppHost;
import com.vn.belvalio.guitar.R;
import com.vn.belvalio.guitar.dialogs.NotificationLoginDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    /**
     * The only text shown when nothing matches. The last test compares the whole result list to a
     * list holding just this one line.
     */
    private static final String NO_RESULT = "Không tìm thấy kết quả phù hợp";

    @Rule
    public final AppHost app = new AppHost();

    @Test
    public void keywordFindsCurriculaAndLessonsAndALessonOpensItsPage() throws Exception {
        // The main screen is built from the guest intent that ChaptersActivityTest gives. Search
        // is then opened through the home search button, as a user would open it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, ChaptersActivityTest.continueAsGuest()).setup().get();
        main.findViewById(R.id.fragment_home_btSearch).performClick();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ((EditText) search.findViewById(R.id.activity_search_edtSearch)).setText("hợp âm");
        search.findViewById(R.id.activity_search_btSearch).performClick();
        View results = search.findViewById(R.id.activity_search_flContent);
        // The keyword matches two curricula and not the third, so the wait looks for both and the
        // next line checks that the third is absent.
        AppHost.waitFor(() -> texts(results).containsAll(List.of("Guitar đệm hát cơ bản", "Ukulele cho người mới")));
        assertFalse(texts(results).contains("Guitar cổ điển nâng cao"));

        // The lesson button swaps the results to lessons for the same keyword. Only the lessons
        // that match show up.
        search.findViewById(R.id.activity_search_btLesson).performClick();
        AppHost.waitFor(() -> texts(results).containsAll(List.of("Hợp âm Đô trưởng và La thứ", "Lên dây ukulele", "Vòng hợp âm bốn nốt")));
        assertFalse(texts(results).contains("Cách cầm đàn"));
        row(search, "Hợp âm Đô trưởng và La thứ").performClick();
        Intent next = shadowOf(search).getNextStartedActivity();
        DetailLessonActivity page = Robolectric.buildActivity(DetailLessonActivity.class, next).setup().get();
        TextView name = page.findViewById(R.id.activity_detail_lesson_tvName);
        // The detail page fills its name from the server, so the test waits until the name is not
        // empty.
        AppHost.waitFor(() -> name.getText().length() > 0);
        assertEquals("Bài 2", name.getText().toString());
        assertEquals("Chuyển qua lại giữa [C] và [Am] thật đều tay.",
                ((TextView) page.findViewById(R.id.activity_detail_lesson_tvDesc)).getText().toString());

        // a second word sent with the keyboard's search key replaces the first word's lessons
        EditText keyword = search.findViewById(R.id.activity_search_edtSearch);
        keyword.setText("ukulele");
        // IME_ACTION_SEARCH plays the keyboard's search key. The lesson button stays selected, so
        // the new keyword's lessons replace the old ones.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppHost.waitFor(() -> texts(results).contains("Lên dây ukulele"));
        assertFalse(texts(results).contains("Hợp âm Đô trưởng và La thứ"));
    }

    @Test
    public void emptyOrUnmatchedKeywordFindsNothingAndCancelClearsTheResults() throws Exception {
        ChaptersActivityTest.continueAsGuest();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText keyword = search.findViewById(R.id.activity_search_edtSearch);
        View button = search.findViewById(R.id.activity_search_btSearch);
        ViewGroup results = search.findViewById(R.id.activity_search_flContent);
        // The keyword is empty, so the click only shows a toast. The button stays unselected and
        // no result view is added.
        button.performClick();
        assertEquals("Vui lòng nhập từ khóa", ShadowToast.getTextOfLatestToast());
        assertFalse(button.isSelected());
        assertEquals(0, results.getChildCount());

        keyword.setText("hợp âm");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        search.findViewById(R.id.activity_search_btLesson).performClick();
        AppHost.waitFor(() -> texts(results).contains("Vòng hợp âm bốn nốt"));
        // The user is a guest here, so tapping a lesson shows the login dialog in the results
        // fragment's child fragment manager and opens no page.
        row(search, "Vòng hợp âm bốn nốt").performClick();
        shown(search.getSupportFragmentManager().findFragmentById(R.id.activity_search_flContent).getChildFragmentManager(),
                NotificationLoginDialog.class);
        // With results showing, the same button clears the keyword, drops its selected state and
        // removes the rows.
        button.performClick();
        assertEquals("", keyword.getText().toString());
        assertFalse(button.isSelected());
        AppHost.waitFor(() -> !texts(results).contains("Vòng hợp âm bốn nốt"));

        keyword.setText("piano jazz");
        button.performClick();
        // The curriculum tab with the same unmatched keyword also shows only the no-result row.
        AppHost.waitFor(() -> texts(results).equals(List.of(NO_RESULT)));
        search.findViewById(R.id.activity_search_btCurriculum).performClick();
        AppHost.waitFor(() -> texts(results).equals(List.of(NO_RESULT)));
    }

    /** The result row that shows the text. */
    private static View row(SearchActivity search, String text) {
        // The rows sit in a list inside the results container. Only rows attached as children are
        // searched, so a row scrolled out of view is not found.
        RecyclerView rows = search.findViewById(R.id.activity_search_flContent).findViewById(R.id.view_list_content_rcvContent);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (texts(rows.getChildAt(i)).contains(text)) return rows.getChildAt(i);
        }
        // Failing here names the missing text, which is clearer than a null view failing later.
        throw new AssertionError("no row shows " + text);
    }
}
