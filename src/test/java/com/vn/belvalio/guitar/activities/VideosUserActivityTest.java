/*
 * Robolectric tests of the user-video list screen. Each test builds the activity and waits for the
 * first load to fill the RecyclerView, then drives the search field and button and reads the
 * results back from the laid-out rows. The search button behaves as a toggle: a tap with a keyword
 * selects it and filters the list, and the next tap clears the field and brings back the full
 * list. The public row helper forces a layout pass so that rows exist as child views, then walks
 * each row's view tree for a matching text; test classes outside this package import it too.
 */
package com.vn.belvalio.guitar.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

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
public class VideosUserActivityTest {

    @Rule
    public final AppHost app = new AppHost();

    @Test
    public void searchFindsAVideoThatOpensWithItsAuthorAndLink() throws Exception {
        VideosUserActivity activity = Robolectric.buildActivity(VideosUserActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.view_list_content_rcvContent);
        // The first load answers asynchronously. A known title appearing marks that the list holds
        // the unfiltered data before the search starts.
        AppHost.waitFor(() -> row(list, "Đệm hát Mùa hè xanh") != null);

        ((EditText) activity.findViewById(R.id.activity_videos_user_edtSearch)).setText("ukulele");
        activity.findViewById(R.id.activity_videos_user_ibtSearch).performClick();
        // The test waits for an unrelated title to disappear rather than for the wanted one to
        // appear. This proves the filtered answer replaced the list, instead of matching a row
        // that was already there.
        AppHost.waitFor(() -> row(list, "Đệm hát Mùa hè xanh") == null);
        View row = row(list, "Tập ukulele tuần đầu");
        assertNotNull(row);
        // In a video row, the view with this id holds the author's name, as the assertion expects,
        // rather than a description.
        assertEquals("Lê Quang Minh", text(row, R.id.row_recycler_view_video_type_2_tvDesc));

        row.performClick();
        // getNextStartedActivity removes the intent from the shadow's queue, so this is the intent
        // the row tap just started.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoUserActivity.class.getName(), next.getComponent().getClassName());
        // The extras carry the video's id, the author under "name", the title under "desc" and the
        // link under "data".
        assertEquals(2, next.getIntExtra("id", -1));
        assertEquals("Lê Quang Minh", next.getStringExtra("name"));
        assertEquals("Tập ukulele tuần đầu", next.getStringExtra("desc"));
        assertEquals("https://youtu.be/demoVideo02", next.getStringExtra("data"));
    }

    @Test
    public void emptyKeywordOnlyWarnsAndTheSecondTapOfSearchBringsBackEveryVideo() throws Exception {
        VideosUserActivity activity = Robolectric.buildActivity(VideosUserActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.view_list_content_rcvContent);
        EditText search = activity.findViewById(R.id.activity_videos_user_edtSearch);
        View btSearch = activity.findViewById(R.id.activity_videos_user_ibtSearch);
        AppHost.waitFor(() -> row(list, "Đệm hát Mùa hè xanh") != null);
        // This unfiltered count is the lower bound the list must reach again after the search is
        // cleared.
        int all = list.getAdapter().getItemCount();

        // With an empty field, the tap only shows a toast and leaves the button unselected, so no
        // filter state is entered.
        btSearch.performClick();
        assertEquals("Vui lòng nhập từ khóa", ShadowToast.getTextOfLatestToast());
        assertFalse(btSearch.isSelected());

        search.setText("ukulele");
        btSearch.performClick();
        // The selected state is what makes the next tap clear the search instead of searching
        // again.
        assertTrue(btSearch.isSelected());
        AppHost.waitFor(() -> row(list, "Đệm hát Mùa hè xanh") == null);

        // A tap while selected empties the field, deselects the button and reloads the full list.
        btSearch.performClick();
        assertFalse(btSearch.isSelected());
        assertEquals("", search.getText().toString());
        AppHost.waitFor(() -> row(list, "Đệm hát Mùa hè xanh") != null);
        // The check uses >= so that a reload holding more rows than the first answer still passes.
        assertTrue(list.getAdapter().getItemCount() >= all);
    }

    @Test
    public void rotatedWhileLoadingTheLateAnswerIsIgnored() throws Exception {
        // Destroyed, as a rotation does, right after onStart sent the load: setup's later steps
        // could already handle its answer.
        Robolectric.buildActivity(VideosUserActivity.class).create().start().destroy();
        ChaptersActivityTest.allAnswered();
    }

    /** Lays the list out in full and gives the row that shows the text, or null (shared by this package's tests). */
    public static View row(RecyclerView list, String text) {
        // The list is measured exactly 1080 wide and at most 100000 tall. That height lets the
        // RecyclerView lay out as many rows as fit, so rows beyond a phone-sized screen also
        // become children.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        // Only attached children are searched, so an item that was not laid out gives null even
        // when the adapter holds it.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (contains(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * This is a depth-first search. A TextView matches only on exact equality with its whole text,
     * so partial text never counts, and leaves that are not TextViews give false.
     */
    private static boolean contains(View view, String text) {
        if (view instanceof TextView) {
            return text.contentEquals(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (contains(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    static String text(View row, int id) {
        // If the row has no view with this id, findViewById returns null and getText throws a
        // NullPointerException.
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
