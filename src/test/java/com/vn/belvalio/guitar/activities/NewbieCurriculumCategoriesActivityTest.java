/*
 * Robolectric tests for the beginner-path screens: the list of paths with its intro video, one
 * path's page with its curricula, and a register button that the app config can hide. Each test
 * builds a screen, then polls with AppHost.waitFor until the server's answers have filled the
 * views, and reads rows through MainActivityTest's list helpers. A path page is reached in two
 * ways, from the start button of a path row or from an intent holding only an "id". Both go
 * through openPath, which checks the same two curricula and texts.
 */
package com.vn.belvalio.guitar.activities;

import static com.vn.belvalio.guitar.activities.MainActivityTest.list;
import static com.vn.belvalio.guitar.activities.MainActivityTest.open;
import static com.vn.belvalio.guitar.activities.MainActivityTest.row;
import static com.vn.belvalio.guitar.activities.MainActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.vn.belvalio.guitar.AppHost;
import com.vn.belvalio.guitar.R;
import com.vn.belvalio.guitar.managers.AppConfigManager;
import com.vn.belvalio.guitar.models.RequestServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NewbieCurriculumCategoriesActivityTest {

    @Rule
    public final AppHost app = new AppHost();

    /**
     * Reads the text of a TextView on the path page. openPath and the tests use it to wait for
     * texts that arrive after the page is built.
     */
    private static String shown(NewbieCurriculumActivity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** Opens one path's page and waits for its curricula and for the path's own texts from the server. */
    private static NewbieCurriculumActivity openPath(Intent intent) throws InterruptedException {
        // The curricula sit in a fragment inside the page, so the list is found through the page's
        // fragment manager and not on the page itself.
        NewbieCurriculumActivity page = Robolectric.buildActivity(NewbieCurriculumActivity.class, intent).setup().get();
        RecyclerView curricula = list(page.getSupportFragmentManager().findFragmentById(R.id.activity_newbie_curriculum_frCurriculum));
        // The count and title come from separate server answers, so the wait needs all three
        // conditions. Checking only the list size could read a count or title that is still empty.
        AppHost.waitFor(() -> curricula.getAdapter().getItemCount() == 2
                && !shown(page, R.id.activity_curriculum_newbie_tvCount).isEmpty()
                && !shown(page, R.id.activity_curriculum_newbie_tvTitle).isEmpty());
        // row scrolls to each position and runs frames first, so a row that has not been laid out
        // yet still gives a view holder.
        assertEquals("Guitar đệm hát cơ bản", text(row(curricula, 0), R.id.row_recycler_view_curriculum_tvName));
        assertEquals("Ukulele cho người mới", text(row(curricula, 1), R.id.row_recycler_view_curriculum_tvName));
        assertEquals("2 giáo trình", shown(page, R.id.activity_curriculum_newbie_tvCount));
        assertEquals("Cầm đàn, hợp âm cơ bản, đệm bài đầu tiên.", shown(page, R.id.activity_curriculum_newbie_tvDesc));
        return page;
    }

    @Test
    public void pathsWithTheIntroVideoOpenOnePathWithItsCurricula() throws Exception {
        NewbieCurriculumCategoriesActivity paths = Robolectric.buildActivity(NewbieCurriculumCategoriesActivity.class).setup().get();
        VideoView intro = paths.findViewById(R.id.fragment_video_intro_vvContent);
        RecyclerView list = paths.findViewById(R.id.view_list_content_rcvContent);
        // The video URL arrives later than the activity, so the wait also needs the VideoView's
        // tag to be set, and the tag holds that URL.
        AppHost.waitFor(() -> list.getAdapter().getItemCount() == 2 && intro.getTag() != null);
        // The port is matched with \d+ because the local test server listens on whatever port it
        // got, so only the host and the media path are fixed.
        assertTrue(intro.getTag().toString().matches("http://127\\.0\\.0\\.1:\\d+/media/video-1\\.mp4"));
        assertEquals(intro.getTag().toString(), shadowOf(intro).getVideoURIString());

        View first = row(list, 0);
        assertEquals("Người mới bắt đầu", text(first, R.id.row_recycler_view_curriculum_category_tvName));
        assertEquals("Lộ trình 4 tuần", text(first, R.id.row_recycler_view_curriculum_category_tvDesc));
        // open clicks the row's start button and returns the next intent. It must name
        // NewbieCurriculumActivity and carry the CURRICULUM_CATEGORY path in its "data" extra.
        Intent next = open(paths, first.findViewById(R.id.row_recycler_view_curriculum_category_btStart));
        assertEquals(NewbieCurriculumActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(RequestServer.Path.CURRICULUM_CATEGORY, next.getSerializableExtra("data"));

        NewbieCurriculumActivity page = openPath(next);
        assertEquals("Người mới bắt đầu", shown(page, R.id.activity_curriculum_newbie_tvTitle));
    }

    @Test
    public void aPathOpenedByItsIdAloneTakesItsTextsFromTheServer() throws Exception {
        // As a banner of type 2 opens it.
        Intent byId = new Intent(RuntimeEnvironment.getApplication(), NewbieCurriculumActivity.class).putExtra("id", 1);
        // The intent holds only id 1 and no texts, so a filled title shows the page asked the
        // server for this path.
        assertEquals("Người mới bắt đầu", shown(openPath(byId), R.id.activity_curriculum_newbie_tvTitle));
    }

    @Test
    public void pathsRotatedOrLeftWhileLoadingAreListedOnce() throws Exception {
        // The rotate-and-return step is shared with the other list screens. Afterwards the adapter
        // must still hold 2 paths, not a second copy of rows loaded twice.
        NewbieCurriculumCategoriesActivity back = ChaptersActivityTest.rotatedAndReturned(NewbieCurriculumCategoriesActivity.class, new Intent());
        assertEquals(2, ((RecyclerView) back.findViewById(R.id.view_list_content_rcvContent)).getAdapter().getItemCount());
    }

    @Test
    public void registerButtonOpensTheWebPageUnlessTheConfigHidesIt() {
        NewbieCurriculumCategoriesActivity paths = Robolectric.buildActivity(NewbieCurriculumCategoriesActivity.class).setup().get();
        View register = paths.findViewById(R.id.activity_newbie_curriculum_category_btRegisterNow);
        assertEquals(View.VISIBLE, register.getVisibility());
        assertEquals(WebContentActivity.class.getName(), open(paths, register).getComponent().getClassName());

        // A config answer is handed straight to the singleton manager as a status 200 reply. The
        // screen reads it while it is built, so a new screen must be built before the button shows
        // GONE.
        AppConfigManager.getInstance().onLoadDataComplete(200, RequestServer.Path.CONFIG, "[{\"sVersion\":\"1.0.6\"}]");
        paths = Robolectric.buildActivity(NewbieCurriculumCategoriesActivity.class).setup().get();
        assertEquals(View.GONE, paths.findViewById(R.id.activity_newbie_curriculum_category_btRegisterNow).getVisibility());
    }
}
