/*
 * Robolectric tests of the favourites tab, which holds separate child fragments for ticked lessons
 * and ticked curricula. The signed-in test creates a new account, ticks a lesson in
 * DetailLessonActivity and a curriculum in ChaptersActivity using helpers from those screens'
 * tests, then opens MainActivity with the Intent login produced and checks each list's one row.
 * Unticking each row swaps its list for its empty notice. The guest test checks that both parts
 * show notices.
 */
package com.vn.belvalio.guitar.fragments;

import static com.vn.belvalio.guitar.activities.ChaptersActivityTest.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.vn.belvalio.guitar.AppHost;
import com.vn.belvalio.guitar.R;
import com.vn.belvalio.guitar.activities.ChaptersActivity;
import com.vn.belvalio.guitar.activities.ChaptersActivityTest;
import com.vn.belvalio.guitar.activities.DetailLessonActivity;
import com.vn.belvalio.guitar.activities.DetailLessonActivityTest;
import com.vn.belvalio.guitar.activities.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TickedFragmentTest {
    @Rule
    public final AppHost app = new AppHost();

    @Test
    public void favouritesShowTheUsersTicksAndDropWhatIsUnticked() throws Exception {
        // The returned Intent is the one login started, kept to build MainActivity after the
        // ticks.
        Intent next = ChaptersActivityTest.logInNewAccount();
        DetailLessonActivity lesson = DetailLessonActivityTest.openChapter(1, 0);
        lesson.findViewById(R.id.activity_detail_lesson_ibtTick).performClick();
        // The tick's selected state is awaited before moving on, so the favourites list is read
        // after the tick has shown.
        AppHost.waitFor(lesson.findViewById(R.id.activity_detail_lesson_ibtTick)::isSelected);
        ChaptersActivity curriculum = ChaptersActivityTest.openCurriculum(2);
        curriculum.findViewById(R.id.activity_chapter_ibtTick).performClick();
        AppHost.waitFor(curriculum.findViewById(R.id.activity_chapter_ibtTick)::isSelected);

        TickedFragment ticked = openFavourites(next);
        View lessons = child(ticked, R.id.fragment_ticked_frLessons);
        View curricula = child(ticked, R.id.fragment_ticked_frCurriculum);
        // Both lists load on their own, so one wait covers both before any row is read.
        AppHost.waitFor(() -> rows(lessons).getChildCount() == 1 && rows(curricula).getChildCount() == 1);
        // The expected texts are the lesson row's name, title and duration.
        assertEquals(List.of("Bài 1", "Cách cầm đàn", "05:20"), texts(rows(lessons)));
        // The expected texts are the curriculum row's name, teacher and level.
        assertEquals(List.of("Ukulele cho người mới", "Cô Mai Phương", "Dễ"), texts(rows(curricula)));

        rows(lessons).getChildAt(0).findViewById(R.id.row_recycler_view_lesson_ibtTicked).performClick();
        // texts on the whole list view returns only the notice once the last row is gone.
        AppHost.waitFor(() -> texts(lessons).equals(List.of("Bạn chưa thích bài học nào")));
        // On curriculum rows the untick control is the view with id
        // row_recycler_view_curriculum_imvLock.
        rows(curricula).getChildAt(0).findViewById(R.id.row_recycler_view_curriculum_imvLock).performClick();
        AppHost.waitFor(() -> texts(curricula).equals(List.of("Bạn chưa thích giáo trình nào")));
    }

    @Test
    public void guestSeesNoticesInsteadOfFavourites() throws Exception {
        // No account is set up here; the Intent comes from continuing as a guest.
        TickedFragment ticked = openFavourites(ChaptersActivityTest.continueAsGuest());
        View lessons = child(ticked, R.id.fragment_ticked_frLessons);
        // A guest's lesson list is empty and its notice view is visible.
        assertEquals(0, rows(lessons).getChildCount());
        assertEquals(View.VISIBLE, lessons.findViewById(R.id.view_list_content_vNotification).getVisibility());
        assertEquals(List.of("Bạn chưa thích giáo trình nào"), texts(child(ticked, R.id.fragment_ticked_frCurriculum)));
    }

    /** Opens the screen that login opens, and its favourites tab. */
    private static TickedFragment openFavourites(Intent main) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        activity.findViewById(R.id.item_menu_ticked).performClick();
        // Idling the main looper runs the pending tab switch, so the content frame holds
        // TickedFragment when it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return (TickedFragment) activity.getSupportFragmentManager().findFragmentById(R.id.activity_main_flContent);
    }

    private static View child(Fragment parent, int id) {
        // The view of the child fragment declared under the given id inside the parent.
        return parent.getChildFragmentManager().findFragmentById(id).getView();
    }

    private static RecyclerView rows(View list) {
        // Both favourites parts share the list layout, so this id finds either part's
        // RecyclerView.
        return list.findViewById(R.id.view_list_content_rcvContent);
    }
}
