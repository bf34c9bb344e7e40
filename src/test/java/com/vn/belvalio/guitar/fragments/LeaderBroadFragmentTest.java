/*
 * Robolectric tests of the leader-board tab: open MainActivity, switch to LeaderBroadFragment and
 * read rows of its RecyclerView. Rank badges are images, so the test draws each badge into a
 * Canvas that records its drawText calls to recover the rank text and colour. The signed-in test
 * checks the top three, their badges and alternating backgrounds, then scrolls to the end to find
 * the user's own row, which arrives in a separate reply and carries its own background and badge
 * colour. The guest test checks that no such own row appears.
 */
package com.vn.belvalio.guitar.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vn.belvalio.guitar.AppHost;
import com.vn.belvalio.guitar.R;
import com.vn.belvalio.guitar.activities.MainActivity;
import com.vn.belvalio.guitar.models.Account;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LeaderBroadFragmentTest {

    @Rule
    public final AppHost app = new AppHost();

    /**
     * Text colour of the rank number on rows 2 and 3.
     */
    private static final int GOLD = Color.parseColor("#CDA700");
    /**
     * Text colour of the rank number on the user's own row, used in place of gold even when that
     * row ranks third.
     */
    private static final int OWN = Color.parseColor("#535578");

    @Test
    public void leaderBoardTabRanksByPointsWithBadgesAndOwnPlaceLast() throws Exception {
        // Reads only: the seeded account (120 points, third of the seeded players) is enough.
        AppHost.logIn(AppHost.EMAIL, AppHost.PASSWORD);
        // The fragment is opened only after login, so the board request is sent with the signed-in
        // session.
        RecyclerView board = openLeaderBoard();
        // Polling on the first name as well as the count makes sure the sorted board, not a
        // partial one, is on screen.
        AppHost.waitFor(() -> board.getChildCount() > 3 && "Trần Thị Lan".equals(name(board, 0)));
        // Each entry is name, points and badge text; rank 1's badge is a cup with no text, hence
        // the empty string.
        String[][] top = {{"Trần Thị Lan", "340", ""}, {"Lê Quang Minh", "210", "2"}, {"Nguyễn Văn Học", "120", "3"}};
        for (int i = 0; i < top.length; i++) {
            assertEquals(top[i][0], name(board, i));
            assertEquals(top[i][1], text(board, i, R.id.row_recycler_view_student_tvPoint));
            // Rank 1 gets the cup (no number), ranks 2 and 3 a gold number.
            assertEquals(top[i][2], badge(board, i).text);
        }
        assertEquals(GOLD, badge(board, 1).color);
        // Odd ranks sit on the dark row background, even ranks on none.
        assertEquals(Color.parseColor("#262735"), background(board, 0));
        assertEquals(Color.TRANSPARENT, background(board, 1));

        // The own place comes in its own reply, after or before the board.
        AppHost.waitFor(() -> background(board, scrollToEnd(board)) == Color.parseColor("#DEE5F5"));
        // After that scroll the last child is the own row.
        int own = board.getChildCount() - 1;
        assertEquals("Nguyễn Văn Học", name(board, own));
        assertEquals("120", text(board, own, R.id.row_recycler_view_student_tvPoint));
        assertEquals("3", badge(board, own).text);
        assertEquals(OWN, badge(board, own).color);
    }

    @Test
    public void guestSeesTheBoardWithoutOwnPlace() throws Exception {
        // Switching to a guest before the activity opens makes the fragment load the board without
        // the own-place request.
        Account.getInstance().genGuestUser();
        RecyclerView board = openLeaderBoard();
        AppHost.waitFor(() -> board.getChildCount() > 3 && "Trần Thị Lan".equals(name(board, 0)));
        Thread.sleep(500); // a reply to a request that a guest should not send would be in by now
        // Wait until the last row is laid out so its background can be read.
        AppHost.waitFor(() -> scrollToEnd(board) >= 0);
        assertNotEquals(Color.parseColor("#DEE5F5"), background(board, scrollToEnd(board)));
    }

    private static RecyclerView openLeaderBoard() throws InterruptedException {
        // MainActivity is built without an Intent; the account state set before this call decides
        // what the board loads.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.item_menu_leader_broad).performClick();
        // The tab switch replaces the content fragment, so the lookup waits until it is a
        // LeaderBroadFragment.
        AppHost.waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.activity_main_flContent) instanceof LeaderBroadFragment);
        return main.getSupportFragmentManager().findFragmentById(R.id.activity_main_flContent)
                .requireView().findViewById(R.id.view_list_content_rcvContent);
    }

    /** Scrolls to the last row; gives its child index once it is laid out, else -1. */
    private static int scrollToEnd(RecyclerView board) {
        // With five items, last is 4; -1 is returned while the final child is still a row above
        // position 4, for example before the scroll has been laid out.
        int last = board.getAdapter().getItemCount() - 1;
        board.scrollToPosition(last);
        int child = board.getChildCount() - 1;
        return board.getChildAdapterPosition(board.getChildAt(child)) == last ? child : -1;
    }

    private static String text(RecyclerView board, int row, int id) {
        return ((TextView) board.getChildAt(row).findViewById(id)).getText().toString();
    }

    private static String name(RecyclerView board, int row) {
        // null rather than an exception while the row is not laid out yet, so waitFor lambdas can
        // poll safely.
        return board.getChildCount() > row ? text(board, row, R.id.row_recycler_view_student_tvName) : null;
    }

    private static int background(RecyclerView board, int row) {
        // A row index of -1 gives 0, which also equals Color.TRANSPARENT; otherwise every row
        // background is read as a ColorDrawable.
        return row < 0 ? 0 : ((ColorDrawable) board.getChildAt(row).getBackground()).getColor();
    }

    /** What the rank badge draws: its text (empty for the cup) and the text colour. */
    private static Badge badge(RecyclerView board, int row) {
        Drawable drawable = ((ImageView) board.getChildAt(row).findViewById(R.id.row_recycler_view_student_imvStt)).getDrawable();
        Badge badge = new Badge();
        // A drawable draws within its bounds, which start empty, so bounds are set before drawing.
        drawable.setBounds(0, 0, 40, 40);
        // The Canvas subclass records only text: every drawText call appends its string and keeps
        // the paint colour, so the cup badge, which draws no text, leaves the text empty.
        drawable.draw(new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                badge.text += text;
                badge.color = paint.getColor();
            }
        });
        return badge;
    }

    private static final class Badge {
        /**
         * Starts empty so the first drawText is not prefixed and a cup badge stays "".
         */
        String text = "";
        /**
         * Stays 0 when the badge draws no text.
         */
        int color;
    }
}
