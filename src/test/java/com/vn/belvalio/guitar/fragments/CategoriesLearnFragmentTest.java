/*
 * Robolectric tests that follow the practice tab of MainActivity from a learning path to its
 * curricula in LevelsLearnActivity and on to a curriculum's lessons in DetailLessonActivity. Each
 * screen is built by hand from the Intent the previous tap produced, and the test waits for server
 * data before asserting. The first test then returns to the practice tab to check that the
 * header's continue card reflects the lesson just opened. The other tests check that a guest never
 * gets that card, even when learning info is stored on the device, and that a long path
 * description folds to five lines and unfolds through its link.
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
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vn.belvalio.guitar.AppHost;
import com.vn.belvalio.guitar.R;
import com.vn.belvalio.guitar.activities.DetailLessonActivity;
import com.vn.belvalio.guitar.activities.LevelsLearnActivity;
import com.vn.belvalio.guitar.activities.MainActivity;
import com.vn.belvalio.guitar.models.Account;
import com.vn.belvalio.guitar.models.RequestServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class CategoriesLearnFragmentTest {

    @Rule
    public final AppHost app = new AppHost();

    /** Taps the practice tab and waits for the learning paths. */
    private static CategoriesLearnFragment practice(MainActivity main) throws InterruptedException {
        main.findViewById(R.id.item_menu_practice).performClick();
        // The fragment is looked up only after frames(), so the switch started by the click has
        // had its chance to run.
        frames();
        CategoriesLearnFragment practice = (CategoriesLearnFragment) main.getSupportFragmentManager()
                .findFragmentById(R.id.activity_main_flContent);
        // Exactly two learning paths are expected, so a count of 2 shows the server reply has been
        // bound; a lower count keeps the wait polling.
        AppHost.waitFor(() -> list(practice).getAdapter().getItemCount() == 2);
        return practice;
    }

    /**
     * Shared check for both ways into curriculum 1: the target is DetailLessonActivity, the load
     * path is LESSONS_CURRICULUM, and both id and id_curriculum are 1. The -1 defaults make a
     * missing extra fail rather than pass.
     */
    private static void assertOpensLessonsOfCurriculum1(Intent intent) {
        assertEquals(DetailLessonActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(RequestServer.Path.LESSONS_CURRICULUM, intent.getSerializableExtra("path_load_data"));
        assertEquals(1, intent.getIntExtra("id", -1));
        assertEquals(1, intent.getIntExtra("id_curriculum", -1));
    }

    @Test
    public void pathOpensItsCurriculaAndACurriculumItsLessonsThenLearningContinues() throws Exception {
        MainActivity main = openMainAsNewUser();
        View path = row(list(practice(main)), 0);
        assertEquals("Người mới bắt đầu", text(path, R.id.row_recycler_view_category_learn_tvTitle));
        // open gives back the Intent the tap started; Robolectric does not launch it, so the next
        // screen is built from it by hand below.
        Intent levels = open(main, path);
        assertEquals(LevelsLearnActivity.class.getName(), levels.getComponent().getClassName());

        LevelsLearnActivity level = Robolectric.buildActivity(LevelsLearnActivity.class, levels).setup().get();
        RecyclerView curricula = level.findViewById(R.id.view_list_content_rcvContent);
        // The screen gets only the path from the Intent; its curricula come from the server, so
        // rows can be read only once both have arrived.
        AppHost.waitFor(() -> curricula.getAdapter().getItemCount() == 2);
        assertEquals("Người mới bắt đầu", ((TextView) level.findViewById(R.id.activity_levels_learn_tvTitleActionbar)).getText().toString());
        assertEquals("Cầm đàn, hợp âm cơ bản, đệm bài đầu tiên.",
                ((TextView) level.findViewById(R.id.activity_levels_learn_tvDesc)).getText().toString());
        View first = row(curricula, 0);
        assertEquals("Guitar đệm hát cơ bản", text(first, R.id.row_recycler_view_level_learn_tvTitle));
        // Learned count over lesson count: a new user has learned none of this curriculum's three
        // lessons, which the chapter list below confirms with 3 rows.
        assertEquals("0/3", text(first, R.id.row_recycler_view_level_learn_tvLearned));
        Intent lessons = open(level, first);
        assertOpensLessonsOfCurriculum1(lessons);

        DetailLessonActivity detail = Robolectric.buildActivity(DetailLessonActivity.class, lessons).setup().get();
        RecyclerView chapterLessons = list(detail.getSupportFragmentManager().findFragmentById(R.id.activity_detail_lesson_frLessonsChapter));
        TextView teacher = detail.findViewById(R.id.activity_detail_lesson_tvTeacher);
        // Both conditions are needed, because a full lesson list alone does not show that the
        // teacher's name has been set.
        AppHost.waitFor(() -> chapterLessons.getAdapter().getItemCount() == 3 && teacher.getText().length() > 0);
        assertEquals("Guitar đệm hát cơ bản", ((TextView) detail.findViewById(R.id.activity_detail_lesson_tvTitleActionbar)).getText().toString());
        assertEquals("Thầy Đức Anh", teacher.getText().toString());
        assertEquals("Bài 3", text(row(chapterLessons, 2), R.id.row_recycler_view_lesson_tvName));

        // Back on the practice tab, the card offers the lesson that was opened.
        main.findViewById(R.id.item_menu_lessons).performClick();
        // Leaving for the lessons tab first makes practice() tap the practice tab anew, so the
        // header is built from the learning info saved while the lesson was open.
        ViewGroup header = practice(main).requireView().findViewById(R.id.fragment_category_learn_vHeader);
        // A single child is the continue card; the guest test expects 0 here.
        assertEquals(1, header.getChildCount());
        assertEquals("Học viên thử", text(header, R.id.view_info_learning_tvName));
        assertTrue(text(header, R.id.view_info_learning_tvCategory).endsWith("Người mới bắt đầu"));
        assertTrue(text(header, R.id.view_info_learning_tvCurriculum).endsWith("Guitar đệm hát cơ bản"));
        // The card names lesson 1 even though the chapter list shows three lessons, and its button
        // carries the same lesson in the data extra checked below.
        assertTrue(text(header, R.id.view_info_learning_tvLesson).endsWith("Bài 1"));
        Intent again = open(main, header.findViewById(R.id.view_info_learning_btContinue));
        assertOpensLessonsOfCurriculum1(again);
        // Beyond the shared checks, the continue Intent carries 1 as the data extra, which the
        // plain curriculum tap does not add.
        assertEquals(1, again.getIntExtra("data", -1));
    }

    @Test
    public void aGuestGetsNoContinueCard() throws Exception {
        // A lesson opened earlier on this device by someone who was signed in.
        Account.InfoLearningManager learning = Account.getInstance().getInfoLearningManager();
        // Stored info is saved before the guest signs in, so an empty header proves the guest
        // check rather than an empty store.
        learning.saveInfoLessonLearning(1, "Bài 1");
        learning.saveInfoLearning();
        MainActivity main = openMainAsGuest();
        assertEquals(0, ((ViewGroup) practice(main).requireView().findViewById(R.id.fragment_category_learn_vHeader)).getChildCount());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // lines are only broken with the real text layout
    public void aLongDescriptionFoldsToFiveLinesAndUnfolds() {
        // Forty repeats give a text far longer than five lines; trim drops the trailing space, so
        // the unfolded text is exactly desc plus " Thu gọn".
        String desc = "Một đoạn mô tả dài của lộ trình học. ".repeat(40).trim();
        // The Intent is built directly with id 2, a name and the long desc, so the screen shows
        // this text without going through the path list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LevelsLearnActivity.class)
                .putExtra("id", 2).putExtra("name", "Nâng cao").putExtra("desc", desc);
        TextView shown = Robolectric.buildActivity(LevelsLearnActivity.class, intent).setup().get()
                .findViewById(R.id.activity_levels_learn_tvDesc);
        // Layout must run before getLineCount means anything, and the folded text is set only
        // after lines are measured.
        frames();
        assertEquals(5, shown.getLineCount());
        assertTrue(shown.getText().toString().endsWith("... Đọc tiếp"));
        // The link unfolds the whole text and offers to fold it again.
        ((Spanned) shown.getText()).getSpans(0, shown.length(), ClickableSpan.class)[0].onClick(shown);
        frames();
        assertEquals(desc + " Thu gọn", shown.getText().toString());
    }
}
