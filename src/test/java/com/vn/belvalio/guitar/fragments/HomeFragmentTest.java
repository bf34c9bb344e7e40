/*
 * Robolectric tests for the home tab of MainActivity, whose content is a set of child fragments
 * ("strips") each filled from the server. Strips are found through HomeFragment's child fragment
 * manager; each tap's Intent is captured with open and checked for its target screen and id extra.
 * One test covers the fixed buttons, one waits until every strip has data and taps an item in
 * each, and two cover the cases where a tap leads nowhere: a type-0 banner, banners turned off by
 * a config reply, and a recent lesson locked for the user's level.
 */
package com.vn.belvalio.guitar.fragments;

import static com.vn.belvalio.guitar.activities.MainActivityTest.frames;
import static com.vn.belvalio.guitar.activities.MainActivityTest.list;
import static com.vn.belvalio.guitar.activities.MainActivityTest.open;
import static com.vn.belvalio.guitar.activities.MainActivityTest.openMainAsGuest;
import static com.vn.belvalio.guitar.activities.MainActivityTest.openMainAsNewUser;
import static com.vn.belvalio.guitar.activities.MainActivityTest.row;
import static com.vn.belvalio.guitar.activities.MainActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.vn.belvalio.guitar.AppHost;
import com.vn.belvalio.guitar.R;
import com.vn.belvalio.guitar.activities.ChaptersActivity;
import com.vn.belvalio.guitar.activities.CurriculumActivity;
import com.vn.belvalio.guitar.activities.DetailLessonActivity;
import com.vn.belvalio.guitar.activities.GameActivity;
import com.vn.belvalio.guitar.activities.MainActivity;
import com.vn.belvalio.guitar.activities.NewbieCurriculumActivity;
import com.vn.belvalio.guitar.activities.NewbieCurriculumCategoriesActivity;
import com.vn.belvalio.guitar.activities.SearchActivity;
import com.vn.belvalio.guitar.activities.SongsActivity;
import com.vn.belvalio.guitar.activities.TeacherCurriculumActivity;
import com.vn.belvalio.guitar.activities.TeachersActivity;
import com.vn.belvalio.guitar.activities.VideoUserActivity;
import com.vn.belvalio.guitar.managers.AppConfigManager;
import com.vn.belvalio.guitar.models.Banner;
import com.vn.belvalio.guitar.models.RequestServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    @Rule
    public final AppHost app = new AppHost();

    /**
     * Strips are declared as <fragment> tags inside HomeFragment, so they are looked up by tag id
     * in its child manager rather than in the activity's.
     */
    private static Fragment strip(MainActivity main, int id) {
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.activity_main_flContent);
        return home.getChildFragmentManager().findFragmentById(id);
    }

    /**
     * The -1 default makes a missing id extra fail any check against a real id.
     */
    private static void assertOpens(Class<?> screen, int id, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(id, intent.getIntExtra("id", -1));
    }

    @Test
    public void buttonsOpenSearchTeachersCurriculaAndBeginnersPaths() {
        // A guest is enough here, since these buttons open their screens without any account data.
        MainActivity main = openMainAsGuest();
        Intent search = open(main, main.findViewById(R.id.fragment_home_btSearch));
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        // The search screen is told by this boolean extra to start in search mode; without it the
        // default false would fail the check.
        assertTrue(search.getBooleanExtra("search", false));
        int[] buttons = {R.id.fragment_home_btTeachers, R.id.fragment_home_btCurriculum, R.id.fragment_home_btNewbie};
        Class<?>[] screens = {TeachersActivity.class, CurriculumActivity.class, NewbieCurriculumCategoriesActivity.class};
        // buttons and screens are paired by index, so both arrays must keep the same order.
        for (int i = 0; i < buttons.length; i++) {
            assertEquals(screens[i].getName(), open(main, main.findViewById(buttons[i])).getComponent().getClassName());
        }
    }

    @Test
    public void stripsShowTheServersItemsAndOpenTheirScreens() throws Exception {
        MainActivity main = openMainAsNewUser(2);
        // The strip's root view is its pager, which takes the id of the <fragment> tag.
        ViewPager banners = (ViewPager) strip(main, R.id.fragment_home_frBanners).requireView();
        int[] lists = {R.id.fragment_home_frCurriculumTop, R.id.fragment_home_frTeachersTop,
                R.id.fragment_home_frNewbieCurriculumCategories, R.id.fragment_home_frLessonsRecent,
                R.id.fragment_home_frSetQuestions, R.id.fragment_home_frMusicCategories, R.id.fragment_home_frVideosUser};
        TextView newest = strip(main, R.id.fragment_home_frCurriculumNew).requireView().findViewById(R.id.row_recycler_view_curriculum_tvName);
        // One wait covers every reply: each list strip needs at least one row, the banner pager
        // all 3 pages, and the newest-curriculum card its name, so no assertion below races a late
        // reply.
        AppHost.waitFor(() -> {
            for (int id : lists) {
                if (list(strip(main, id)).getAdapter().getItemCount() == 0) return false;
            }
            return banners.getAdapter().getCount() == 3 && newest.getText().length() > 0;
        });

        // Banners: type 1 opens the curriculum's chapters, type 2 the beginners' path.
        banners.setCurrentItem(2, false);
        frames();
        int opened = 0;
        for (int i = 0; i < banners.getChildCount(); i++) {
            Banner banner = (Banner) banners.getChildAt(i).getTag();
            // Type 0 is skipped because it opens nothing, as the guest test shows; the two pages
            // tapped here have types 1 and 2, giving opened == 2.
            if (banner.typeModel > 0) {
                assertOpens(banner.typeModel == 1 ? ChaptersActivity.class : NewbieCurriculumActivity.class, 1,
                        open(main, banners.getChildAt(i)));
                opened++;
            }
        }
        assertEquals(2, opened);
        // The newest curriculum.
        assertEquals("Guitar cổ điển nâng cao", newest.getText().toString());
        // The newest strip has no list; tapping its root view opens curriculum 3.
        assertOpens(ChaptersActivity.class, 3, open(main, strip(main, R.id.fragment_home_frCurriculumNew).requireView()));

        // Row order in the top list is not fixed by the test, so the first row's name is mapped to
        // the id its tap must carry.
        Map<String, Integer> curricula = Map.of("Guitar đệm hát cơ bản", 1, "Ukulele cho người mới", 2, "Guitar cổ điển nâng cao", 3);
        RecyclerView top = list(strip(main, R.id.fragment_home_frCurriculumTop));
        assertEquals(3, top.getAdapter().getItemCount());
        View curriculum = row(top, 0);
        assertOpens(ChaptersActivity.class, curricula.get(text(curriculum, R.id.row_recycler_view_curriculum_tvName)),
                open(main, curriculum));

        // Teacher 2 has the most curricula.
        RecyclerView teachers = list(strip(main, R.id.fragment_home_frTeachersTop));
        // The teacher with most curricula comes first; the data extra tells
        // TeacherCurriculumActivity which server path to load for that teacher.
        assertEquals(2, teachers.getAdapter().getItemCount());
        Intent teacher = open(main, row(teachers, 0));
        assertOpens(TeacherCurriculumActivity.class, 2, teacher);
        assertEquals(RequestServer.Path.CURRICULUM_BY_TEACHER, teacher.getSerializableExtra("data"));

        RecyclerView paths = list(strip(main, R.id.fragment_home_frNewbieCurriculumCategories));
        assertEquals(2, paths.getAdapter().getItemCount());
        View path = row(paths, 0);
        assertEquals("Người mới bắt đầu", text(path, R.id.row_recycler_view_curriculum_category_tvName));
        assertOpens(NewbieCurriculumActivity.class, 1, open(main, path));

        RecyclerView recent = list(strip(main, R.id.fragment_home_frLessonsRecent));
        // The new user opened one lesson, shown here as Bài 2; its tap carries id 1 and lesson 2
        // in the data extra.
        assertEquals(1, recent.getAdapter().getItemCount());
        View lesson = row(recent, 0);
        assertEquals("Bài 2", text(lesson, R.id.row_recycler_view_lesson_tvName));
        Intent detail = open(main, lesson);
        assertOpens(DetailLessonActivity.class, 1, detail);
        assertEquals(2, detail.getIntExtra("data", -1));

        // As with curricula, set order is not fixed, so the shown name picks the expected id.
        Map<String, Integer> sets = Map.of("Nhạc lý căn bản", 1, "Ukulele", 2);
        View set = row(list(strip(main, R.id.fragment_home_frSetQuestions)), 0);
        assertOpens(GameActivity.class, sets.get(text(set, R.id.row_recycler_view_questions_tvName)), open(main, set));

        // Playlist 1 has the most songs.
        View playlist = row(list(strip(main, R.id.fragment_home_frMusicCategories)), 0);
        assertEquals("Nhạc trẻ", text(playlist, R.id.row_recycler_view_music_category_tvName));
        Intent songs = open(main, playlist);
        assertOpens(SongsActivity.class, 1, songs);
        assertEquals("Nhạc trẻ", songs.getStringExtra("name"));

        View video = row(list(strip(main, R.id.fragment_home_frVideosUser)), 0);
        Intent watch = open(main, video);
        assertEquals(VideoUserActivity.class.getName(), watch.getComponent().getClassName());
        // The video screen gets the row's name as desc and a youtu.be link as data.
        assertEquals(text(video, R.id.row_recycler_view_video_type_2_tvName), watch.getStringExtra("desc"));
        assertTrue(watch.getStringExtra("data").startsWith("https://youtu.be/"));
    }

    @Test
    public void bannerTapFollowsItsTypeAndTheConfigAndAGuestHasNoRecentLessons() throws Exception {
        MainActivity main = openMainAsGuest();
        ViewPager banners = (ViewPager) strip(main, R.id.fragment_home_frBanners).requireView();
        // More than one child ensures page 1 is present for the tap after the config change.
        AppHost.waitFor(() -> banners.getChildCount() > 1);
        View first = banners.getChildAt(0);
        assertEquals(0, ((Banner) first.getTag()).typeModel);
        // Type 0 leads nowhere.
        assertNull(open(main, first));
        // The tap shows the no-data toast instead of starting a screen.
        assertEquals(main.getString(R.string.text_msg_no_data), ShadowToast.getTextOfLatestToast());
        // A config that turns banner content off makes every banner inert.
        AppConfigManager.getInstance().onLoadDataComplete(200, RequestServer.Path.CONFIG, "[{\"sVersion\":\"1.0.6\"}]");
        // Page 1 has a non-zero type, so a null here comes from the config, not from the banner.
        assertNull(open(main, banners.getChildAt(1)));

        Fragment recent = strip(main, R.id.fragment_home_frLessonsRecent);
        // A guest has no recent lessons, so the list is empty and its notification shows the
        // no-recent-lessons text.
        assertEquals(0, list(recent).getAdapter().getItemCount());
        assertEquals(main.getString(R.string.text_msg_no_recent_lessons),
                ((TextView) recent.requireView().findViewById(R.id.view_list_content_tvNotification)).getText().toString());
    }

    @Test
    public void aLockedRecentLessonOffersAnUpgradeInsteadOfOpening() throws Exception {
        // Lesson 3 is for members above the new account's level 0.
        MainActivity main = openMainAsNewUser(3);
        // The recent lesson comes from the server, so the wait for one row comes before the tap.
        Fragment recent = strip(main, R.id.fragment_home_frLessonsRecent);
        AppHost.waitFor(() -> list(recent).getAdapter().getItemCount() == 1);
        // A null Intent means no screen was started; the upgrade dialog is added to the strip's
        // own child manager instead.
        assertNull(open(main, row(list(recent), 0)));
        assertNotNull(recent.getChildFragmentManager().findFragmentByTag("UpgradeAccountDialog"));
    }
}
