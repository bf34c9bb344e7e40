/*
 * Tests the teachers list. Opening a teacher from the grid passes a request path, and the
 * teacher's page shows the name, description, count and curricula. A rotation or leaving during
 * the load must not duplicate rows. Stopping and starting the screen must keep the list and leave
 * the loading dialog closed. The row, list, open and text helpers come from MainActivityTest.
 */
package com.vn.belvalio.guitar.activities;

import static com.vn.belvalio.guitar.activities.MainActivityTest.list;
import static com.vn.belvalio.guitar.activities.MainActivityTest.open;
import static com.vn.belvalio.guitar.activities.MainActivityTest.row;
import static com.vn.belvalio.guitar.activities.MainActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vn.belvalio.guitar.AppHost;
import com.vn.belvalio.guitar.R;
import com.vn.belvalio.guitar.models.RequestServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TeachersActivityTest {

    @Rule
    public final AppHost app = new AppHost();

    /**
     * Reads the text of a TextView on the teacher page, found by id.
     */
    private static String shown(TeacherCurriculumActivity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void teacherOpensTheirPageWithTheirCurricula() throws Exception {
        TeachersActivity teachers = Robolectric.buildActivity(TeachersActivity.class).setup().get();
        RecyclerView grid = teachers.findViewById(R.id.view_list_content_rcvContent);
        AppHost.waitFor(() -> grid.getAdapter().getItemCount() == 2);
        // open, from MainActivityTest, clicks the row and gives back the intent it started.
        Intent next = open(teachers, row(grid, 0));
        assertEquals(TeacherCurriculumActivity.class.getName(), next.getComponent().getClassName());
        // The page is told which request to make through a RequestServer.Path passed as a
        // serializable extra.
        assertEquals(RequestServer.Path.CURRICULUM_BY_TEACHER, next.getSerializableExtra("data"));

        TeacherCurriculumActivity page = Robolectric.buildActivity(TeacherCurriculumActivity.class, next).setup().get();
        RecyclerView curricula = list(page.getSupportFragmentManager().findFragmentById(R.id.activity_teacher_curriculum_frCurriculum));
        // Both the curriculum list and the teacher header are waited for, since asserting after
        // only one of them has loaded could read an empty text.
        AppHost.waitFor(() -> curricula.getAdapter().getItemCount() == 1 && !shown(page, R.id.activity_teacher_curriculum_tvName).isEmpty());
        assertEquals("Thầy Đức Anh", shown(page, R.id.activity_teacher_curriculum_tvName));
        assertEquals("Mười năm dạy guitar đệm hát.", shown(page, R.id.activity_teacher_curriculum_tvDesc));
        // The count text matches the single curriculum loaded.
        assertEquals("1 giáo trình", shown(page, R.id.activity_teacher_curriculum_tvCount));
        assertEquals("Guitar đệm hát cơ bản", text(row(curricula, 0), R.id.row_recycler_view_curriculum_tvName));
    }

    @Test
    public void teachersRotatedOrLeftWhileLoadingShowEachTeacherOnce() throws Exception {
        TeachersActivity back = ChaptersActivityTest.rotatedAndReturned(TeachersActivity.class, new Intent());
        // Two rows, not four, shows each teacher was added once even though the load began before
        // the rotation or the leave.
        assertEquals(2, ((RecyclerView) back.findViewById(R.id.view_list_content_rcvContent)).getAdapter().getItemCount());
    }

    @Test
    public void loadingDialogClosesAndComingBackKeepsTheListWithoutReloading() throws Exception {
        ActivityController<TeachersActivity> controller = Robolectric.buildActivity(TeachersActivity.class).setup();
        RecyclerView grid = controller.get().findViewById(R.id.view_list_content_rcvContent);
        AppHost.waitFor(() -> grid.getAdapter().getItemCount() == 2);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Back from a teacher's page: the screen stops and starts again.
        controller.pause().stop().restart().start().resume();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The count stays at 2 and no dialog shows, so the restart neither reloads nor duplicates
        // the list.
        assertEquals(2, grid.getAdapter().getItemCount());
    }
}
