/*
 * Robolectric tests of the lesson page: the lesson shown, the chapter's lesson list and the
 * related list, chord dialogs opened from the description, comments, ticks, watched video, locked
 * lessons and guest limits. Pages are opened the way the chapters screen opens them, by clicking a
 * chapter row and building the intent it started. openChapterPage then waits for the related list
 * to fill. Clicking a lesson row changes the shown lesson on the same page. Several lists load in
 * the background, so checks on them poll with AppHost.waitFor.
 */
package com.vn.belvalio.guitar.activities;

import static com.vn.belvalio.guitar.activities.ChaptersActivityTest.shown;
import static com.vn.belvalio.guitar.activities.ChaptersActivityTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.vn.belvalio.guitar.AppHost;
import com.vn.belvalio.guitar.R;
import com.vn.belvalio.guitar.dialogs.ChordsDialog;
import com.vn.belvalio.guitar.dialogs.NotificationLoginDialog;
import com.vn.belvalio.guitar.dialogs.SendCommentDialog;
import com.vn.belvalio.guitar.dialogs.UpgradeAccountDialog;
import com.vn.belvalio.guitar.fragments.LessonsFragment;
import com.vn.belvalio.guitar.managers.DataManager;
import com.vn.belvalio.guitar.models.RequestServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DetailLessonActivityTest {
    /**
     * The fragment containers of the chapter's lesson list and of the related lessons list.
     */
    private static final int CHAPTER = R.id.activity_detail_lesson_frLessonsChapter, RELATED = R.id.activity_detail_lesson_frLessonsRelate;

    @Rule
    public final AppHost app = new AppHost();

    @Test
    public void lessonPageShowsTheSelectedLessonWithChordsCommentsAndTicks() throws Exception {
        // A new account starts with no ticks.
        ChaptersActivityTest.logInNewAccount();
        DetailLessonActivity page = openChapter(1, 0);
        assertEquals("Chương 1", text(page, R.id.activity_detail_lesson_tvTitleActionbar));
        assertEquals("Bài 1", text(page, R.id.activity_detail_lesson_tvName));
        // Each lesson row shows its number, title and duration.
        assertEquals(List.of("Bài 1", "Cách cầm đàn", "05:20", "Bài 2", "Hợp âm Đô trưởng và La thứ", "07:45"), texts(list(page, CHAPTER)));
        // Row 1 switches the page to lesson 2 in place. The related list is loaded again for it,
        // so that check waits.
        row(page, CHAPTER, 1).performClick();
        assertEquals("Bài 2", text(page, R.id.activity_detail_lesson_tvName));
        assertEquals("Chuyển qua lại giữa [C] và [Am] thật đều tay.", text(page, R.id.activity_detail_lesson_tvDesc));
        AppHost.waitFor(() -> texts(list(page, RELATED)).equals(List.of("Bài 1", "Cách cầm đàn", "05:20", "Bài 3", "Tiết tấu Slow Rock", "09:10")));

        // The [Am] token opens a dialog with one chord page, named Am, whose image comes from the
        // guitar folder of the assets.
        DialogFragment chords = openChord(page, "[Am]");
        assertEquals(List.of("Am"), texts(chords.getDialog().findViewById(R.id.view_dialog_chords_tvName)));
        assertEquals(1, ((ViewPager) chords.getDialog().findViewById(R.id.view_dialog_chords_vpContent)).getAdapter().getCount());
        assertEquals(List.of(Uri.parse("file:///android_asset/Chords/Guitar/A/m/1.png")), chords.requireArguments().getParcelableArrayList("data"));
        chords.dismiss();

        // nanoTime makes the comment unique, so comments left by earlier runs cannot satisfy the
        // check.
        String message = "Bình luận " + System.nanoTime();
        DialogFragment send = openCommentDialog(page);
        ((EditText) send.getDialog().findViewById(R.id.view_dialog_send_comment_edtComment)).setText(message);
        send.getDialog().findViewById(R.id.view_dialog_send_comment_btSend).performClick();
        // The comment shows in the comments list only after the server has taken it.
        AppHost.waitFor(() -> texts(list(page, R.id.activity_detail_lesson_frComments)).contains(message));

        View tick = page.findViewById(R.id.activity_detail_lesson_ibtTick);
        tick.performClick();
        AppHost.waitFor(tick::isSelected);
        // A tick on the page also marks the same lesson's row in the chapter list.
        assertTrue(row(page, CHAPTER, 1).findViewById(R.id.row_recycler_view_lesson_ibtTicked).isSelected());

        // A fresh page loads from the server and must show both the comment and the tick. The
        // final untick leaves the lesson unticked again.
        DetailLessonActivity again = openChapter(1, 0);
        row(again, CHAPTER, 1).performClick();
        AppHost.waitFor(() -> texts(list(again, R.id.activity_detail_lesson_frComments)).contains(message));
        View tickAgain = again.findViewById(R.id.activity_detail_lesson_ibtTick);
        assertTrue(tickAgain.isSelected());
        tickAgain.performClick();
        AppHost.waitFor(() -> !tickAgain.isSelected());
    }

    @Test
    public void chordsComeFromTheFolderOfTheLessonsInstrument() throws Exception {
        ChaptersActivityTest.continueAsGuest();
        DetailLessonActivity page = openChapter(2, 0);
        // Curriculum 2's lesson is for ukulele, so its [C] chord comes from the ukulele folder
        // instead of the guitar one.
        assertEquals("Lên dây G C E A, thử hợp âm [C].", text(page, R.id.activity_detail_lesson_tvDesc));
        assertEquals(List.of(Uri.parse("file:///android_asset/Chords/Ukulele/C/major/1.png")),
                openChord(page, "[C]").requireArguments().getParcelableArrayList("data"));
    }

    @Test
    public void watchingAndWatchedLessonReachTheServer() throws Exception {
        Intent main = ChaptersActivityTest.logInNewAccount();
        DetailLessonActivity page = openChapter(1, 0);
        VideoView video = page.findViewById(R.id.fragment_video_player_vContent);
        // The video's completion listener is called directly. Idling the main looper lets the
        // snackbar appear.
        shadowOf(video).getOnCompletionListener().onCompletion(new MediaPlayer());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(page.getWindow().getDecorView()).contains("Bạn đã xem hết video bài học"));
        // The snackbar action sends the watched lesson. The app does not wait for the reply, so
        // the chapter's 1/2 progress is polled by reopening.
        page.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        ChaptersActivityTest.openCurriculumShowing(1, "1/2");

        MainActivity home = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        // The home tab's first fragment holds the recent lessons fragment, which must list the
        // watched lesson.
        View recent = home.getSupportFragmentManager().getFragments().get(0)
                .getChildFragmentManager().findFragmentById(R.id.fragment_home_frLessonsRecent).getView();
        AppHost.waitFor(() -> texts(recent).containsAll(List.of("Bài 1", "Cách cầm đàn")));
    }

    @Test
    public void lockedLessonAndEmptyCommentAreRefused() throws Exception {
        // This test uses AppHost.EMAIL's account instead of a new one. For it, the second related
        // lesson and chapter 2's lesson are locked.
        AppHost.logIn(AppHost.EMAIL, AppHost.PASSWORD);
        DetailLessonActivity page = openChapter(1, 0);
        DialogFragment send = openCommentDialog(page);
        // An empty comment is refused with a toast, and the dialog stays open.
        send.getDialog().findViewById(R.id.view_dialog_send_comment_btSend).performClick();
        assertEquals("Vui lòng nhập nội dung", ShadowToast.getTextOfLatestToast());
        assertTrue(send.getDialog().isShowing());

        row(page, RELATED, 1).performClick();
        // The upgrade dialog is shown by the related list's fragment, so it is looked up in that
        // fragment's child manager. The page stays on lesson 1.
        DialogFragment upgrade = shown(lessons(page, RELATED).getChildFragmentManager(), UpgradeAccountDialog.class);
        assertEquals(List.of("Hãy nâng cấp lên Thành viên để học thêm nhiều bài"),
                texts(upgrade.getDialog().findViewById(R.id.view_dialog_upgrade_account_tvMsg)));
        assertEquals("Bài 1", text(page, R.id.activity_detail_lesson_tvName));

        // Row 1 is chapter 2, whose lesson 3 is locked: a notice replaces the video, and a tick is
        // refused with the same message.
        DetailLessonActivity locked = openChapter(1, 1);
        assertEquals("Bài 3", text(locked, R.id.activity_detail_lesson_tvName));
        assertEquals("Bài học đang bị khóa", text(locked, R.id.activity_detail_lesson_tvNotification));
        assertFalse(locked.findViewById(R.id.activity_detail_lesson_vVideoPlayer).isShown());
        locked.findViewById(R.id.activity_detail_lesson_ibtTick).performClick();
        assertEquals("Bài học đang bị khóa", ShadowToast.getTextOfLatestToast());
        assertFalse(locked.findViewById(R.id.activity_detail_lesson_ibtTick).isSelected());
    }

    @Test
    public void guestIsAskedToLogInToCommentTickOrOpenALockedLesson() throws Exception {
        ChaptersActivityTest.continueAsGuest();
        DetailLessonActivity page = openChapter(1, 0);
        page.findViewById(R.id.activity_detail_lesson_btComment).performClick();
        // The first login dialog is dismissed so the lookup after the tick finds a newly shown one
        // and not the same dialog.
        shown(page.getSupportFragmentManager(), NotificationLoginDialog.class).dismiss();
        page.findViewById(R.id.activity_detail_lesson_ibtTick).performClick();
        shown(page.getSupportFragmentManager(), NotificationLoginDialog.class);
        assertFalse(page.findViewById(R.id.activity_detail_lesson_ibtTick).isSelected());
        row(page, RELATED, 1).performClick();
        // A guest opening a related lesson gets the login dialog from that list's fragment.
        shown(lessons(page, RELATED).getChildFragmentManager(), NotificationLoginDialog.class);
    }

    @Test
    public void aTickGoesOnlyToTheListsThatHoldTheLesson() throws Exception {
        ChaptersActivityTest.continueAsGuest();
        DetailLessonActivity page = openChapter(1, 0);
        // With lesson 1 open, the chapter list holds lesson 2 but not 3, and the related list
        // holds lesson 3 but not 1.
        assertTrue(lessons(page, CHAPTER).hasLesson(2) && lessons(page, RELATED).hasLesson(3));
        assertFalse(lessons(page, CHAPTER).hasLesson(3) || lessons(page, RELATED).hasLesson(1));
    }

    @Test
    public void noLessonYetTakesNoTickAndAnEmptyChapterShowsNone() throws Exception {
        ChaptersActivityTest.continueAsGuest();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailLessonActivity.class).putExtra("id", 1).putExtra("id_curriculum", 1);
        // The lock holds the page's loads, so the tick is clicked before any lesson is chosen. An
        // empty chapter list is then delivered directly. Neither may set the tick button's tag.
        synchronized (DataManager.class) { // the page's own loads wait in DataManager.getInstance
            DetailLessonActivity page = Robolectric.buildActivity(DetailLessonActivity.class, intent).setup().get();
            View tick = page.findViewById(R.id.activity_detail_lesson_ibtTick);
            tick.performClick();
            lessons(page, CHAPTER).onLoadDataComplete(200, RequestServer.Path.LESSONS_CHAPTER, new ArrayList<>());
            assertNull(tick.getTag());
        }
    }

    /** Opens a chapter's lessons as ChaptersActivity does when its row is clicked, and waits for the page to load. */
    public static DetailLessonActivity openChapter(int curriculumId, int row) throws InterruptedException {
        // Only the activity is kept. openChapterPage gives the controller for tests that drive the
        // page's lifecycle.
        return openChapterPage(curriculumId, row).get();
    }

    public static ActivityController<DetailLessonActivity> openChapterPage(int curriculumId, int row) throws InterruptedException {
        ChaptersActivity chapters = ChaptersActivityTest.openCurriculum(curriculumId);
        ((RecyclerView) chapters.findViewById(R.id.view_list_content_rcvContent)).getChildAt(row).performClick();
        Intent intent = shadowOf(chapters).getNextStartedActivity();
        ActivityController<DetailLessonActivity> page = Robolectric.buildActivity(DetailLessonActivity.class, intent).setup();
        // The page counts as loaded once the related list has a row.
        AppHost.waitFor(() -> lessons(page.get(), RELATED).getItemCount() > 0);
        return page;
    }

    /** Taps the chord token in the lesson's description, as LinkMovementMethod does, and gives the chord dialog that opens. */
    private static DialogFragment openChord(DetailLessonActivity page, String token) throws InterruptedException {
        TextView desc = page.findViewById(R.id.activity_detail_lesson_tvDesc);
        Spanned content = (Spanned) desc.getText();
        // at is -1 when the token is missing. The span lookups then find nothing, and the [0]
        // index fails the test.
        int at = content.toString().indexOf(token), end = at + token.length();
        assertEquals(ContextCompat.getColor(page, R.color.colorTextDescription2),
                content.getSpans(at, end, ForegroundColorSpan.class)[0].getForegroundColor());
        // The ClickableSpan is called directly, as a tap through LinkMovementMethod would call it.
        content.getSpans(at, end, ClickableSpan.class)[0].onClick(desc);
        // The dialog is added asynchronously. Once it is found, shown idles the looper and checks
        // that it is showing.
        AppHost.waitFor(() -> page.getSupportFragmentManager().findFragmentByTag("ChordsDialog") != null);
        return shown(page.getSupportFragmentManager(), ChordsDialog.class);
    }

    private static DialogFragment openCommentDialog(DetailLessonActivity page) {
        page.findViewById(R.id.activity_detail_lesson_btComment).performClick();
        return shown(page.getSupportFragmentManager(), SendCommentDialog.class);
    }

    private static LessonsFragment lessons(DetailLessonActivity page, int id) {
        return (LessonsFragment) page.getSupportFragmentManager().findFragmentById(id);
    }

    private static View list(DetailLessonActivity page, int id) {
        return page.getSupportFragmentManager().findFragmentById(id).getView();
    }

    private static View row(DetailLessonActivity page, int id, int index) {
        // getChildAt reaches only rows that are laid out, so the index counts from the first
        // visible row.
        return ((RecyclerView) list(page, id).findViewById(R.id.view_list_content_rcvContent)).getChildAt(index);
    }

    private static String text(DetailLessonActivity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }
}
