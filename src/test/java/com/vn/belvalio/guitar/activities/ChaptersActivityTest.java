/*
 * Robolectric tests of the screen that shows one curriculum's header, its chapters and its tick
 * (heart) button, plus static helpers that the other screen tests reuse. The helpers open screens
 * with the same intents the app uses, log in or continue as a guest, and find shown dialogs and
 * texts. Because data arrives from background loads, they poll with AppHost.waitFor until the
 * views are filled. rotatedAndReturned and allAnswered hold back and then release every pending
 * request, so a test can check what a destroyed or restarted screen does with late answers.
 */
package com.vn.belvalio.guitar.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vn.belvalio.guitar.AppHost;
import com.vn.belvalio.guitar.R;
import com.vn.belvalio.guitar.dialogs.NotificationLoginDialog;
import com.vn.belvalio.guitar.managers.DataManager;
import com.vn.belvalio.guitar.models.RequestServer;
import com.vn.belvalio.guitar.modules.CurriculumToggleTicker;
import com.vn.belvalio.guitar.webservices.DataLoader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChaptersActivityTest {
    @Rule
    public final AppHost app = new AppHost();

    @Test
    public void curriculumShowsItsChaptersAndIsTickedAndUnticked() throws Exception {
        // A fresh account keeps ticks left by other tests from changing the heart's starting
        // state.
        logInNewAccount();
        ChaptersActivity activity = openCurriculum(1);
        assertTrue(texts(activity.getWindow().getDecorView()).containsAll(
                List.of("Guitar đệm hát cơ bản", "Thầy Đức Anh", "Từ cách cầm đàn đến những hợp âm đầu tiên.")));
        RecyclerView chapters = activity.findViewById(R.id.view_list_content_rcvContent);
        // texts walks each row in layout order: chapter number, name, then watched over total
        // lessons, where 0/2 means none of the two watched yet.
        assertEquals(List.of("Chương 1", "Làm quen với đàn", "0/2", "Chương 2", "Điệu Slow Rock", "0/1"), texts(chapters));

        // The like count is read first so the test can check a rise of exactly one, whatever other
        // accounts have ticked.
        int likes = likes(activity);
        View tick = activity.findViewById(R.id.activity_chapter_ibtTick);
        tick.performClick();
        // The selected state is set only once the server's answer arrives, hence the wait rather
        // than an immediate check.
        AppHost.waitFor(tick::isSelected);
        // A second screen loads from the server again, so its selected heart and its count show
        // what the server stored, not local state.
        ChaptersActivity again = openCurriculum(1);
        View tickAgain = again.findViewById(R.id.activity_chapter_ibtTick);
        assertTrue(tickAgain.isSelected());
        assertEquals(likes + 1, likes(again));
        tickAgain.performClick();
        AppHost.waitFor(() -> !tickAgain.isSelected());
        // A third load confirms the untick reached the server.
        assertFalse(openCurriculum(1).findViewById(R.id.activity_chapter_ibtTick).isSelected());

        activity.findViewById(R.id.activity_chapter_tvTeacher).performClick();
        // getNextStartedActivity removes the intent it returns, so each call after a click sees
        // that click's intent.
        Intent teacher = shadowOf(activity).getNextStartedActivity();
        assertEquals(TeacherCurriculumActivity.class.getName(), teacher.getComponent().getClassName());
        assertEquals(1, teacher.getIntExtra("id", -1));
        // Row 1 is the second chapter. Its intent carries the chapter id 2, the curriculum id 1
        // and the chapter's name.
        chapters.getChildAt(1).performClick();
        Intent lessons = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailLessonActivity.class.getName(), lessons.getComponent().getClassName());
        assertEquals(2, lessons.getIntExtra("id", -1));
        assertEquals(1, lessons.getIntExtra("id_curriculum", -1));
        assertEquals("Chương 2", lessons.getStringExtra("name"));
    }

    @Test
    public void guestIsAskedToLogInToTick() throws Exception {
        // A guest has no account, so a tick shows NotificationLoginDialog and the heart stays
        // unselected.
        continueAsGuest();
        ChaptersActivity activity = openCurriculum(2);
        activity.findViewById(R.id.activity_chapter_ibtTick).performClick();
        shown(activity.getSupportFragmentManager(), NotificationLoginDialog.class);
        assertFalse(activity.findViewById(R.id.activity_chapter_ibtTick).isSelected());
    }

    @Test
    public void tickThatFailsShowsWhyAndKeepsTheHeart() throws Exception {
        continueAsGuest();
        ChaptersActivity activity = openCurriculum(1);
        View tick = activity.findViewById(R.id.activity_chapter_ibtTick);
        // A separate ticker gets server answers directly, with the activity as its listener, so
        // each outcome is checked without the network.
        CurriculumToggleTicker ticker = new CurriculumToggleTicker();
        ticker.setOnToggleTickCompleteListener(activity);
        // A status of -6 and, later, a body that is no JSON both give the same no-data toast.
        // Neither changes the heart.
        ticker.onLoadDataComplete(-6, RequestServer.Path.TICK_CURRICULUM, null);
        assertEquals("Máy chủ không trả về dữ liệu", ShadowToast.getTextOfLatestToast());
        // A well-formed answer whose value is 0 gives a different error message and leaves the
        // heart unselected. A value of 1 then selects it.
        ticker.onLoadDataComplete(200, RequestServer.Path.TICK_CURRICULUM, "{\"id\":1,\"value\":0}");
        assertEquals("Không gửi được dữ liệu lên máy chủ", ShadowToast.getTextOfLatestToast());
        assertFalse(tick.isSelected());
        ticker.onLoadDataComplete(200, RequestServer.Path.TICK_CURRICULUM, "{\"id\":1,\"value\":1}");
        assertTrue(tick.isSelected());
        ticker.onLoadDataComplete(200, RequestServer.Path.UN_TICK_CURRICULUM, "<html>");
        assertEquals("Máy chủ không trả về dữ liệu", ShadowToast.getTextOfLatestToast());
        assertTrue(tick.isSelected());
    }

    @Test
    public void curriculumRotatedOrLeftWhileLoadingShowsItsChaptersOnce() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChaptersActivity.class).putExtra("id", 1);
        ChaptersActivity back = rotatedAndReturned(ChaptersActivity.class, intent);
        // Curriculum 1 has two chapters. A count of 2 shows that answers reaching the destroyed
        // screen and the returned one were not both added to the list.
        assertEquals(2, ((RecyclerView) back.findViewById(R.id.view_list_content_rcvContent)).getAdapter().getItemCount());
    }

    /**
     * Opens the screen twice while its loads are on their way: the first is destroyed, as a
     * rotation does, the second stopped and started again, as a quick return does. Gives the one that came
     * back, once every answer has arrived.
     */
    public static <T extends Activity> T rotatedAndReturned(Class<T> type, Intent intent) throws InterruptedException {
        ActivityController<T> back;
        // With the lock held, both screens are built and the first destroyed before any load can
        // finish. The loads are released only when the block ends.
        synchronized (DataManager.class) { // the loads' threads wait in DataManager.getInstance till both are through
            Robolectric.buildActivity(type, intent).setup().destroy();
            // The second screen goes through pause, stop, restart, start and resume, as on a quick
            // trip away and back, while its loads are still waiting.
            back = Robolectric.buildActivity(type, intent).setup().pause().stop().restart().start().resume();
        }
        allAnswered();
        return back.get();
    }

    /** Delivers the answers to every request sent, destroyed screens' too; then no loading dialog is left showing. */
    public static void allAnswered() throws InterruptedException {
        // Each request runs on a DataLoader thread, so no live DataLoader means every answer has
        // come back. Idling the main looper then runs the callbacks they posted, before the dialog
        // check.
        AppHost.waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof DataLoader));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    private static int likes(ChaptersActivity activity) {
        // The ticked-count view must hold a plain integer. Any other text throws
        // NumberFormatException and fails the test.
        return Integer.parseInt(((TextView) activity.findViewById(R.id.activity_chapter_tvTicked)).getText().toString());
    }

    /** Opens a curriculum as its list rows do (extra "id") and waits for its header and chapters. */
    public static ChaptersActivity openCurriculum(int id) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChaptersActivity.class).putExtra("id", id);
        ChaptersActivity activity = Robolectric.buildActivity(ChaptersActivity.class, intent).setup().get();
        RecyclerView chapters = activity.findViewById(R.id.view_list_content_rcvContent);
        // Both conditions are needed: the chapter rows show the list arrived, and a non-null tag
        // on the tick button shows the header's data arrived.
        AppHost.waitFor(() -> chapters.getChildCount() > 0 && activity.findViewById(R.id.activity_chapter_ibtTick).getTag() != null);
        return activity;
    }

    /** Opens the curriculum until its chapters show the text: the app sends a watched lesson without waiting for the reply. */
    public static void openCurriculumShowing(int id, String text) throws InterruptedException {
        // Each try opens a new screen. The assert fails on the 21st open without a match, at tries
        // 20, so a watched lesson that never reaches the server ends the test.
        for (int tries = 0; !texts(openCurriculum(id).findViewById(R.id.view_list_content_rcvContent)).contains(text); tries++) {
            assertTrue("chapters never showed " + text, tries < 20);
        }
    }

    /** Signs in with a new account of its own and gives the screen that login opens. */
    public static Intent logInNewAccount() throws InterruptedException {
        // AppHost.logIn gives the login screen, and its next started activity is where a
        // successful login leads.
        return shadowOf(AppHost.logIn(AppHost.register(), AppHost.PASSWORD)).getNextStartedActivity();
    }

    /** Goes on as a guest, as the launcher's skip button does, and gives the screen that opens next. */
    public static Intent continueAsGuest() {
        // The skip extra makes LoginActivity go on without an account.
        Intent skip = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("skip", true);
        return shadowOf(Robolectric.buildActivity(LoginActivity.class, skip).setup().get()).getNextStartedActivity();
    }

    /** The dialog of this type that shows in the fragment manager, under the tag the app gives it. */
    public static DialogFragment shown(FragmentManager fragments, Class<? extends DialogFragment> type) {
        // Idling the main looper commits pending fragment transactions, so a dialog shown just
        // before can be found by its tag, the class's simple name.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) fragments.findFragmentByTag(type.getSimpleName());
        assertTrue(type.getSimpleName() + " shows", dialog != null && dialog.getDialog().isShowing());
        return dialog;
    }

    /** The texts that the shown TextViews under a view hold, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // Hidden TextViews are skipped. A view's own text comes before its children's, so the list
        // follows a depth-first layout order.
        if (view instanceof TextView && view.isShown()) {
            out.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }
}
