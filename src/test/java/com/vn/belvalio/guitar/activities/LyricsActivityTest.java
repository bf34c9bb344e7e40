/*
 * Robolectric tests of song lyrics and chord charts. A song picked from the list opens the lyrics
 * screen, and every bracketed chord in its text gets a colour span and a click span. Clicking a
 * chord opens a dialog whose guitar and ukulele pages each show that chord's name and one image.
 * Other tests cover rotation while the lyrics load, a dialog removed before its chord lookup ends,
 * and how ChordFinder maps chord names to asset image paths. find runs ChordFinder on the
 * AsyncTask pool and waits for its listener, and assertChart waits for a page fragment and its
 * pager.
 */
package com.vn.belvalio.guitar.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.vn.belvalio.guitar.AppHost;
import com.vn.belvalio.guitar.R;
import com.vn.belvalio.guitar.constraints.MusicalInstrument;
import com.vn.belvalio.guitar.dialogs.MusicalInstrumentChordsDialog;
import com.vn.belvalio.guitar.modules.ChordFinder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

@RunWith(RobolectricTestRunner.class)
public class LyricsActivityTest {

    @Rule
    public final AppHost app = new AppHost();

    @Test
    public void songLyricsColourChordsThatOpenGuitarAndUkuleleCharts() throws Exception {
        // The id and name extras pick the song category whose two songs are listed.
        SongsActivity songs = Robolectric.buildActivity(SongsActivity.class,
                new Intent().putExtra("id", 1).putExtra("name", "Nhạc trẻ")).setup().get();
        RecyclerView rows = songs.findViewById(R.id.view_list_content_rcvContent);
        AppHost.waitFor(() -> rows.getChildCount() == 2);
        rows.getChildAt(1).performClick();
        Intent next = shadowOf(songs).getNextStartedActivity();
        LyricsActivity lyrics = Robolectric.buildActivity(LyricsActivity.class, next).setup().get();
        TextView text = lyrics.findViewById(R.id.activity_lyrics_tvLyrics);
        // The text becomes a Spanned only once the lyrics are formatted with their chord spans, so
        // the cast below waits on this.
        AppHost.waitFor(() -> text.getText() instanceof Spanned);
        assertEquals("Chiều quê", ((TextView) lyrics.findViewById(R.id.activity_lyrics_tvName)).getText().toString());
        assertEquals("Hà Vy,Tuấn Khang", ((TextView) lyrics.findViewById(R.id.activity_lyrics_tvSinger)).getText().toString());
        assertEquals("Điệu: Slow Rock", ((TextView) lyrics.findViewById(R.id.activity_lyrics_tvType)).getText().toString());
        Spanned song = (Spanned) text.getText();
        // The brackets stay in the text, so each chord token can be found with indexOf.
        assertEquals("[Am]Chiều buông trên [Em]cánh đồng\n[F]Khói lam [G]bay về [C]đâu", song.toString());
        // Each of the five chord tokens is coloured and clickable.
        int chordColour = ContextCompat.getColor(lyrics, R.color.colorTextDescription2);
        ClickableSpan em = null;
        for (String chord : new String[]{"[Am]", "[Em]", "[F]", "[G]", "[C]"}) {
            // indexOf finds the first match, and each token appears once in this text; for example
            // "[Am]" sits at 0, so its spans are read over 0 to 4.
            int at = song.toString().indexOf(chord);
            ClickableSpan[] clickable = song.getSpans(at, at + chord.length(), ClickableSpan.class);
            ForegroundColorSpan[] colour = song.getSpans(at, at + chord.length(), ForegroundColorSpan.class);
            // The chord is passed as the failure message, so a failed check names the token.
            assertEquals(chord, 1, clickable.length);
            // Only the first colour span over the token is checked.
            assertEquals(chord, chordColour, colour[0].getForegroundColor());
            if (chord.equals("[Em]")) {
                em = clickable[0];
            }
        }

        // onClick is called directly with the TextView, as a tap on the span would call it.
        em.onClick(text);
        AppHost.waitFor(() -> lyrics.getSupportFragmentManager().findFragmentByTag("MusicalInstrumentChordsDialog") != null);
        DialogFragment chords = (DialogFragment) lyrics.getSupportFragmentManager().findFragmentByTag("MusicalInstrumentChordsDialog");
        assertChart(chords, MusicalInstrumentChordsDialog.GuitarChordsFragment.class);
        // The ukulele button swaps the page inside the same dialog, so assertChart waits again for
        // the new page.
        chords.getDialog().findViewById(R.id.view_dialog_chords_musical_instrument_btUkulele).performClick();
        assertChart(chords, MusicalInstrumentChordsDialog.UkuleleChordsFragment.class);
    }

    @Test
    public void lyricsRotatedOrLeftWhileLoadingShowOnTheScreenThatCameBack() throws Exception {
        // The screen that comes back must show the lyrics for id 2, which begin with the first
        // chord line.
        LyricsActivity back = ChaptersActivityTest.rotatedAndReturned(LyricsActivity.class, new Intent().putExtra("id", 2));
        assertTrue(((TextView) back.findViewById(R.id.activity_lyrics_tvLyrics)).getText().toString().startsWith("[Am]Chiều buông"));
    }

    @Test
    public void chartsClosedBeforeTheirLookupEndsDropIt() throws Exception {
        LyricsActivity lyrics = Robolectric.buildActivity(LyricsActivity.class, new Intent().putExtra("id", 2)).setup().get();
        // The dialog is built by hand with the chord name argument that a chord click would
        // supply.
        MusicalInstrumentChordsDialog chords = new MusicalInstrumentChordsDialog();
        Bundle name = new Bundle();
        name.putString("name", "Em");
        chords.setArguments(name);
        // The completed-task count is read before the dialog starts its lookup, so the wait below
        // ends only when a later task has finished.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long done = pool.getCompletedTaskCount();
        // showNow commits at once, and running the child transactions next makes the page fragment
        // start its lookup before the removal.
        chords.showNow(lyrics.getSupportFragmentManager(), null);
        chords.getChildFragmentManager().executePendingTransactions();
        // commitNow removes the dialog right away, before the lookup can finish.
        lyrics.getSupportFragmentManager().beginTransaction().remove(chords).commitNow();
        AppHost.waitFor(() -> pool.getCompletedTaskCount() > done);
        // onPostExecute of an AsyncTask runs on the main thread, so idling the main looper
        // delivers the late result to the removed dialog; the test fails only if that throws.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void chordNamesLeadToTheirInstrumentImages() throws Exception {
        String guitar = "file:///android_asset/Chords/Guitar/";
        // A bare note maps to the major folder, a sharp or flat becomes its own folder under the
        // note, and any suffix such as m7, maj7 or m names the last folder; for example, Bbm7 maps
        // to B/b/m7.
        assertEquals(List.of(Uri.parse(guitar + "C/major/1.png")), find("C", MusicalInstrument.GUITAR));
        assertEquals(List.of(Uri.parse(guitar + "F/#/major/1.png")), find("F#", MusicalInstrument.GUITAR));
        assertEquals(List.of(Uri.parse(guitar + "B/b/m7/1.png")), find("Bbm7", MusicalInstrument.GUITAR));
        assertEquals(List.of(Uri.parse(guitar + "D/maj7/1.png")), find("Dmaj7", MusicalInstrument.GUITAR));
        assertEquals(List.of(Uri.parse("file:///android_asset/Chords/Ukulele/E/m/1.png")), find("Em", MusicalInstrument.UKULELE));
        // H is no note name, so the lookup returns an empty list.
        assertEquals(List.of(), find("H", MusicalInstrument.GUITAR));
    }

    /** The dialog's page for one instrument shows the chord's name and its one image. */
    private static void assertChart(DialogFragment chords, Class<? extends Fragment> page) throws InterruptedException {
        // The page fragment, its view and its pager adapter all appear later than the click, so
        // all three are waited on together.
        AppHost.waitFor(() -> {
            Fragment shown = chords.getChildFragmentManager().findFragmentById(R.id.view_dialog_chords_musical_instrument_flContent);
            return page.isInstance(shown) && shown.getView() != null
                    && ((ViewPager) shown.requireView().findViewById(R.id.view_dialog_chords_vpContent)).getAdapter() != null;
        });
        Fragment shown = chords.getChildFragmentManager().findFragmentById(R.id.view_dialog_chords_musical_instrument_flContent);
        assertEquals("Em", ((TextView) shown.requireView().findViewById(R.id.view_dialog_chords_tvName)).getText().toString());
        ViewPager pager = shown.requireView().findViewById(R.id.view_dialog_chords_vpContent);
        // The adapter holds one image for this chord, and the pager gets its child view only after
        // the adapter instantiates it.
        assertEquals(1, pager.getAdapter().getCount());
        AppHost.waitFor(() -> pager.getChildCount() == 1);
        // A non-null drawable shows the image was actually loaded into the view.
        assertNotNull(((ImageView) pager.getChildAt(0)).getDrawable());
    }

    private static List<Uri> find(String chord, MusicalInstrument instrument) throws InterruptedException {
        List<Uri> found = new ArrayList<>();
        // done is a one-element array so the listener lambda can set it, and the wait polls it.
        boolean[] done = {false};
        ChordFinder finder = new ChordFinder();
        finder.setMusicalInstrument(instrument);
        finder.setOnFindChordCompleteListener((name, uris) -> {
            found.addAll(uris);
            done[0] = true;
        });
        // The chord name is the task's single parameter, run on the shared AsyncTask pool.
        finder.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, chord);
        AppHost.waitFor(() -> done[0]);
        return found;
    }
}
