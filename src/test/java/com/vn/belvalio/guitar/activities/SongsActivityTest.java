/*
 * Drives the lyrics path from the account screen to the playlists, then into one playlist's songs.
 * There it searches, cancels the search, ticks a song twice and taps it to open its lyrics,
 * checking the texts the server data gives at each step. A guest test shows that ticking asks for
 * login through a dialog in the song list fragment, and that a search with no match shows the
 * list's notice. Lists load asynchronously, so each step waits on AppHost.waitFor for a child
 * count before it reads any row.
 */
package com.vn.belvalio.guitar.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.vn.belvalio.guitar.AppHost;
import com.vn.belvalio.guitar.R;
import com.vn.belvalio.guitar.dialogs.NotificationLoginDialog;
import com.vn.belvalio.guitar.models.Account;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SongsActivityTest {

    @Rule
    public final AppHost app = new AppHost();

    @Test
    public void playlistsRotatedOrLeftWhileLoadingAreListedOnce() throws Exception {
        // rotatedAndReturned, from ChaptersActivityTest, rotates or leaves the screen while it
        // loads. An item count of 2 rather than a multiple of it shows the playlists were added
        // only once.
        MusicCategoriesActivity back = ChaptersActivityTest.rotatedAndReturned(MusicCategoriesActivity.class, new Intent());
        assertEquals(2, ((RecyclerView) back.findViewById(R.id.view_list_content_rcvContent)).getAdapter().getItemCount());
    }

    @Test
    public void playlistSongsSearchCancelTickAndOpenLyrics() throws Exception {
        // A freshly registered account is used, so no song starts out ticked.
        AppHost.logIn(AppHost.register(), AppHost.PASSWORD);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.item_menu_leader_account).performClick();
        // The account fragment is added after the click, so its lyrics button is absent until
        // then.
        AppHost.waitFor(() -> main.findViewById(R.id.fragment_account_info_btLyrics) != null);
        main.findViewById(R.id.fragment_account_info_btLyrics).performClick();
        MusicCategoriesActivity playlists = AppHost.next(main, MusicCategoriesActivity.class);
        RecyclerView playlistRows = playlists.findViewById(R.id.view_list_content_rcvContent);
        // Counting children waits for the rows to be laid out, not only for the adapter to hold
        // data, since a row is clicked next.
        AppHost.waitFor(() -> playlistRows.getChildCount() == 2);
        playlistRows.getChildAt(0).performClick();
        SongsActivity songs = AppHost.next(playlists, SongsActivity.class);
        assertEquals("Nhạc trẻ", ((TextView) songs.findViewById(R.id.activity_songs_tvTitleActionbar)).getText().toString());
        RecyclerView rows = songs.findViewById(R.id.view_list_content_rcvContent);
        AppHost.waitFor(() -> rows.getChildCount() == 2);
        assertEquals("Mùa hè xanh", text(rows, 0, R.id.row_recycler_view_song_tvName));
        assertEquals("Hà Vy,Tuấn Khang", text(rows, 1, R.id.row_recycler_view_song_tvSinger));

        View search = songs.findViewById(R.id.activity_songs_btSearch);
        EditText keyword = songs.findViewById(R.id.activity_songs_edtSearch);
        search.performClick();
        // An empty keyword only warns: the button stays unselected, meaning no search is in force.
        assertEquals("Vui lòng nhập từ khóa", ShadowToast.getTextOfLatestToast());
        assertFalse(search.isSelected());
        keyword.setText("chiều");
        search.performClick();
        // With a keyword set, the list filters to the single match; the next click clears the
        // keyword and brings back both songs.
        AppHost.waitFor(() -> rows.getChildCount() == 1);
        assertEquals("Chiều quê", text(rows, 0, R.id.row_recycler_view_song_tvName));
        search.performClick(); // now it cancels
        AppHost.waitFor(() -> rows.getChildCount() == 2);
        assertEquals("", keyword.getText().toString());

        // "Chiều quê" is the song the cancelled search had found
        View tick = rows.getChildAt(1).findViewById(R.id.row_recycler_view_song_ibtTick);
        tick.performClick();
        AppHost.waitFor(() -> rows.getChildAt(1).findViewById(R.id.row_recycler_view_song_ibtTick).isSelected());
        rows.getChildAt(1).findViewById(R.id.row_recycler_view_song_ibtTick).performClick();
        AppHost.waitFor(() -> !rows.getChildAt(1).findViewById(R.id.row_recycler_view_song_ibtTick).isSelected());

        rows.getChildAt(1).performClick();
        Intent lyrics = shadowOf(songs).getNextStartedActivity();
        assertEquals(LyricsActivity.class.getName(), lyrics.getComponent().getClassName());
        // The lyrics screen gets the song's id, its name and its singer text under "data"; the 0
        // default makes a missing id fail the check.
        assertEquals(2, lyrics.getIntExtra("id", 0));
        assertEquals("Chiều quê", lyrics.getStringExtra("name"));
        assertEquals("Hà Vy,Tuấn Khang", lyrics.getStringExtra("data"));
    }

    @Test
    public void guestTickAsksForLoginAndUnmatchedSearchShowsNoData() throws Exception {
        // genGuestUser makes the current account a guest before the screen is built.
        Account.getInstance().genGuestUser();
        SongsActivity songs = Robolectric.buildActivity(SongsActivity.class,
                new Intent().putExtra("id", 1).putExtra("name", "Nhạc trẻ")).setup().get();
        RecyclerView rows = songs.findViewById(R.id.view_list_content_rcvContent);
        AppHost.waitFor(() -> rows.getChildCount() == 2);
        View tick = rows.getChildAt(0).findViewById(R.id.row_recycler_view_song_ibtTick);
        tick.performClick();
        // The login dialog is shown by the song list fragment, so it is found in that fragment's
        // child manager, not in the activity's.
        Fragment list = songs.getSupportFragmentManager().findFragmentById(R.id.activity_songs_frSongs);
        AppHost.waitFor(() -> list.getChildFragmentManager().findFragmentByTag("NotificationLoginDialog") != null);
        DialogFragment login = (DialogFragment) list.getChildFragmentManager().findFragmentByTag("NotificationLoginDialog");
        assertTrue(login instanceof NotificationLoginDialog);
        assertTrue(login.getDialog().isShowing());
        // The tick stays unselected because the guest's request never went through.
        assertFalse(tick.isSelected());

        ((EditText) songs.findViewById(R.id.activity_songs_edtSearch)).setText("không có bài này");
        songs.findViewById(R.id.activity_songs_btSearch).performClick();
        TextView notice = songs.findViewById(R.id.view_list_content_tvNotification);
        // The notice appears only after the search answer arrives, so the test waits on isShown.
        AppHost.waitFor(() -> notice.isShown());
        assertEquals("Không có dữ liệu", notice.getText().toString());
    }

    /**
     * Reads the text of a view in the laid-out row at the given child position; these are
     * positions among the visible children, not adapter positions.
     */
    private static String text(RecyclerView rows, int row, int id) {
        return ((TextView) rows.getChildAt(row).findViewById(id)).getText().toString();
    }
}
