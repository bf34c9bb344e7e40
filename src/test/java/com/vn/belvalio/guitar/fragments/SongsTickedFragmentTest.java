/*
 * Robolectric tests of the songs part of MainActivity's favourites tab. The signed-in test
 * registers a new account, ticks the one song of playlist 2 in SongsActivity, then opens the
 * favourites tab, finds the song listed with its tick selected, unticks it and expects the
 * empty-list notice. The guest test expects the notice straight away. Reaching the songs view
 * takes two waits: first for TickedFragment in the content frame, then for SongsTickedFragment
 * inside it.
 */
package com.vn.belvalio.guitar.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vn.belvalio.guitar.AppHost;
import com.vn.belvalio.guitar.R;
import com.vn.belvalio.guitar.activities.MainActivity;
import com.vn.belvalio.guitar.activities.SongsActivity;
import com.vn.belvalio.guitar.models.Account;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SongsTickedFragmentTest {

    @Rule
    public final AppHost app = new AppHost();

    @Test
    public void favouritesTabListsTickedSongAndUntickLeavesTheNotice() throws Exception {
        // A freshly registered account has no favourites, so the single tick below gives exactly
        // one row.
        AppHost.logIn(AppHost.register(), AppHost.PASSWORD);
        // Tick "Bé tập đàn" where users tick songs: its playlist.
        SongsActivity songs = Robolectric.buildActivity(SongsActivity.class,
                new Intent().putExtra("id", 2).putExtra("name", "Nhạc thiếu nhi")).setup().get();
        RecyclerView playlist = songs.findViewById(R.id.view_list_content_rcvContent);
        // Playlist 2 holds one song, so one row means the list has loaded.
        AppHost.waitFor(() -> playlist.getChildCount() == 1);
        playlist.getChildAt(0).findViewById(R.id.row_recycler_view_song_ibtTick).performClick();
        // Waiting for the selected state keeps the favourites tab from loading before the tick has
        // shown in the UI.
        AppHost.waitFor(() -> playlist.getChildAt(0).findViewById(R.id.row_recycler_view_song_ibtTick).isSelected());

        // openFavouriteSongs builds its own MainActivity; the account is still the one logged in
        // above.
        View list = openFavouriteSongs();
        RecyclerView rows = list.findViewById(R.id.view_list_content_rcvContent);
        AppHost.waitFor(() -> rows.getChildCount() == 1);
        assertEquals("Bé tập đàn", ((TextView) rows.getChildAt(0).findViewById(R.id.row_recycler_view_song_tvName)).getText().toString());
        View tick = rows.getChildAt(0).findViewById(R.id.row_recycler_view_song_ibtTick);
        assertTrue(tick.isSelected());

        tick.performClick();
        // Unticking from the favourites list removes the row itself, leaving zero rows.
        AppHost.waitFor(() -> rows.getChildCount() == 0);
        assertNotice(list);
    }

    @Test
    public void guestFavouritesShowTheNoSongNotice() throws Exception {
        // The account becomes a guest before MainActivity is built.
        Account.getInstance().genGuestUser();
        View list = openFavouriteSongs();
        // The notice text is set once loading ends, so the test polls for it instead of asserting
        // at once.
        AppHost.waitFor(() -> "Bạn chưa thích bài hát nào".contentEquals(
                ((TextView) list.findViewById(R.id.view_list_content_tvNotification)).getText()));
        assertNotice(list);
        assertEquals(0, ((RecyclerView) list.findViewById(R.id.view_list_content_rcvContent)).getChildCount());
    }

    /** The songs part of the favourites tab (fragment_ticked) in MainActivity. */
    private static View openFavouriteSongs() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.item_menu_ticked).performClick();
        AppHost.waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.activity_main_flContent) instanceof TickedFragment);
        TickedFragment ticked = (TickedFragment) main.getSupportFragmentManager().findFragmentById(R.id.activity_main_flContent);
        AppHost.waitFor(() -> ticked.getChildFragmentManager().findFragmentById(R.id.fragment_ticked_frSongs) instanceof SongsTickedFragment);
        // The root view of the songs child fragment holds the list, its rows and the notice.
        return ticked.getChildFragmentManager().findFragmentById(R.id.fragment_ticked_frSongs).requireView();
    }

    /** The empty list's notice: its text and its picture. */
    private static void assertNotice(View list) {
        // isShown also requires every ancestor to be visible, so the notice must really be on
        // screen.
        assertTrue(list.findViewById(R.id.view_list_content_vNotification).isShown());
        assertEquals("Bạn chưa thích bài hát nào", ((TextView) list.findViewById(R.id.view_list_content_tvNotification)).getText().toString());
        assertNotNull(((ImageView) list.findViewById(R.id.view_list_content_imvNotification)).getDrawable());
    }

}
