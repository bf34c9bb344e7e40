/*
 * Robolectric tests of the quiz. They reach it from the account tab or start it directly with a
 * set id, then answer questions, check the verdict text and card colours, and read the game-over
 * dialog. The main test answers one question right and one wrong, checks the points shown, signs
 * in again to read them back, then plays again. Other tests cover a guest, a set with no questions
 * and a game destroyed while its requests are still running. The game's steps are posted with
 * two-second delays, so idle moves the main looper clock forward between picks. The row and
 * gameOver helpers wait on the views those steps fill.
 */
package com.vn.belvalio.guitar.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.vn.belvalio.guitar.AppHost;
import com.vn.belvalio.guitar.R;
import com.vn.belvalio.guitar.managers.DataManager;
import com.vn.belvalio.guitar.models.Account;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    @Rule
    public final AppHost app = new AppHost();

    /** The right answer of each question of set 1 in the stand-in server's data. */
    private static final Map<String, String> RIGHT = Map.of(
            "Hợp âm Am là hợp âm gì?", "La thứ", "Đàn guitar thường có mấy dây?", "6");

    @Test
    public void quizFromAccountTabMarksAnswersReportsPointsAndPlaysAgain() throws Exception {
        // A freshly registered account starts at zero points, so the 10 read back later can only
        // come from this game.
        String email = AppHost.register();
        AppHost.logIn(email, AppHost.PASSWORD);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.item_menu_leader_account).performClick();
        // The account tab fills in after the click, so its game button is looked up only after the
        // wait.
        AppHost.waitFor(() -> main.findViewById(R.id.fragment_account_info_btGame) != null);
        main.findViewById(R.id.fragment_account_info_btGame).performClick();
        SetQuestionsActivity sets = AppHost.next(main, SetQuestionsActivity.class);
        RecyclerView setList = sets.findViewById(R.id.view_list_content_rcvContent);
        // Two sets are listed; the first is clicked.
        AppHost.waitFor(() -> setList.getChildCount() == 2);
        setList.getChildAt(0).performClick(); // "Nhạc lý căn bản": two questions
        GameActivity game = AppHost.next(sets, GameActivity.class);
        TextView question = game.findViewById(R.id.activity_game_tvContent);
        TextView state = game.findViewById(R.id.activity_game_tvStateAnswer);
        TextView scores = game.findViewById(R.id.activity_game_tvScores);
        RecyclerView answers = game.findViewById(R.id.view_list_content_rcvContent);
        // The score view shows the account's points before any answer, here 0.
        assertEquals("0", scores.getText().toString());

        // The two questions may come in either order. asked keeps the question already answered,
        // so the next wait does not accept the old question still on screen.
        Set<String> asked = new HashSet<>();
        for (boolean pickRight : new boolean[]{true, false}) {
            // row compares with equals, and RIGHT.get gives null for any text that is not one of
            // its questions, so the wait keeps polling until a known question and its right answer
            // card are both shown.
            AppHost.waitFor(() -> !asked.contains(question.getText().toString())
                    && row(answers, RIGHT.get(question.getText().toString())) != null);
            asked.add(question.getText().toString());
            CardView right = row(answers, RIGHT.get(question.getText().toString()));
            // A wrong pick is the card at index 0, unless the right card is at 0, in which case
            // index 1 is picked. For example, right at 2 picks 0, and right at 0 picks 1.
            CardView picked = pickRight ? right : (CardView) answers.getChildAt(answers.indexOfChild(right) == 0 ? 1 : 0);
            picked.performClick();
            // The first two-second step must pass before the verdict text is set.
            idle(2000);
            AppHost.waitFor(() -> state.length() > 0);
            assertEquals(pickRight ? "Đúng" : "Sai", state.getText().toString());
            // The right card is coloured on both picks, so a wrong pick shows the right answer as
            // well.
            assertEquals(Color.parseColor("#29E4BA"), right.getCardBackgroundColor().getDefaultColor());
            if (!pickRight) {
                assertEquals(Color.parseColor("#E81A1A"), picked.getCardBackgroundColor().getDefaultColor());
            }
            // The second two-second step moves on to the next question, or to game over after the
            // last one.
            idle(2000);
        }

        DialogFragment over = gameOver(game);
        assertEquals("Đã hết câu hỏi", question.getText().toString());
        // One right and one wrong answer end with 10 points, in both the dialog and the score
        // view.
        assertTrue(message(over).contains("Bạn đạt được 10 điểm"));
        assertEquals("10", scores.getText().toString());
        // The server now holds the points: a new sign-in reads them back.
        Account account = Account.getInstance();
        Account.User played = account.getUser();
        AppHost.logIn(email, "123456");
        // logIn swaps in a new User object, so the wait compares identity with the old one rather
        // than its values.
        AppHost.waitFor(() -> account.getUser() != played);
        assertEquals(10, account.getUser().practiceScores);

        over.getDialog().findViewById(R.id.view_dialog_game_over_btPlayAgain).performClick();
        // Play again must show a known question with its three answers again, close the dialog and
        // keep the game open.
        AppHost.waitFor(() -> RIGHT.containsKey(question.getText().toString()) && answers.getChildCount() == 3);
        assertFalse(over.isAdded());
        assertFalse(game.isFinishing());
    }

    @Test
    public void guestEndsWithDefaultPointsAndExitClosesTheGame() throws Exception {
        Account.getInstance().genGuestUser();
        // Set 2 is opened directly by its id extra.
        GameActivity game = Robolectric.buildActivity(GameActivity.class, new Intent().putExtra("id", 2)).setup().get();
        RecyclerView answers = game.findViewById(R.id.view_list_content_rcvContent);
        AppHost.waitFor(() -> answers.getChildCount() == 3);
        // The first card is picked whether or not it is right.
        answers.getChildAt(0).performClick();
        idle(2000);
        // After two steps the dialog is expected, so set 2 ends after this one question.
        idle(2000);
        DialogFragment over = gameOver(game);
        // Nothing is reported for a guest: the dialog offers the default 10 points, the score stays.
        assertTrue(message(over).contains("Bạn đạt được 10 điểm"));
        assertEquals("0", ((TextView) game.findViewById(R.id.activity_game_tvScores)).getText().toString());
        over.getDialog().findViewById(R.id.view_dialog_game_over_btExit).performClick();
        // Exit finishes the game activity.
        assertTrue(game.isFinishing());
    }

    @Test
    public void gameDestroyedWhileItsLastStepsRunDropsTheirLateAnswers() throws Exception {
        AppHost.logIn(AppHost.register(), AppHost.PASSWORD);
        // The controller is kept so the game can be destroyed inside the synchronized block.
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class, new Intent().putExtra("id", 2)).setup();
        RecyclerView answers = game.get().findViewById(R.id.view_list_content_rcvContent);
        AppHost.waitFor(() -> answers.getChildCount() == 3);
        // While this thread holds the monitor of DataManager.class, any code synchronized on that
        // class waits, so nothing it guards can run before destroy returns.
        synchronized (DataManager.class) { // holds the answer till the game is gone, see rotatedAndReturned
            game.get().onSelectPlayAgain(); // draws a question, as the game-over dialog's button does
            game.get().onGenerateQuestionComplete(null); // out of questions: the points are sent
            game.destroy();
        }
        // allAnswered runs after the monitor is released, so the held-back work runs against a
        // destroyed game.
        ChaptersActivityTest.allAnswered();
    }

    @Test
    public void setWithoutQuestionsTellsNoDataFromServer() throws Exception {
        Account.getInstance().genGuestUser();
        // Set 99 has no questions, so the list stays empty and a toast reports the missing data.
        GameActivity game = Robolectric.buildActivity(GameActivity.class, new Intent().putExtra("id", 99)).setup().get();
        // The wait accepts any toast; the text is checked on the next line.
        AppHost.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Không nhận được dữ liệu từ máy chủ", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((RecyclerView) game.findViewById(R.id.view_list_content_rcvContent)).getChildCount());
    }

    @Test
    public void questionsAnsweredAfterTheGameIsGoneAreDropped() throws Exception {
        Account.getInstance().genGuestUser();
        // Closed (as on rotation) before the server answers: the late answer must not crash.
        Robolectric.buildActivity(GameActivity.class, new Intent().putExtra("id", 2)).create().start().destroy();
        ChaptersActivityTest.allAnswered();
    }

    /**
     * Only attached children are searched, and the CardView root is returned so its colour can be
     * read; null when no text matches.
     */
    private static CardView row(RecyclerView answers, String text) {
        for (int i = 0; i < answers.getChildCount(); i++) {
            TextView content = answers.getChildAt(i).findViewById(R.id.row_recycler_view_answer_tvContent);
            if (content.getText().toString().equals(text)) {
                return (CardView) answers.getChildAt(i);
            }
        }
        return null;
    }

    private static DialogFragment gameOver(GameActivity game) throws InterruptedException {
        // The fragment is added before its dialog is shown, so a second wait checks the dialog
        // itself.
        AppHost.waitFor(() -> game.getSupportFragmentManager().findFragmentByTag("GameOverDialog") != null);
        DialogFragment over = (DialogFragment) game.getSupportFragmentManager().findFragmentByTag("GameOverDialog");
        AppHost.waitFor(() -> over.getDialog() != null && over.getDialog().isShowing());
        return over;
    }

    private static String message(DialogFragment over) {
        return ((TextView) over.getDialog().findViewById(R.id.view_dialog_game_over_tvMessage)).getText().toString();
    }

    /** Lets the game's delayed steps (two seconds each) run. */
    private static void idle(long millis) {
        // idleFor moves the paused main looper clock forward and runs every task that falls due
        // within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
