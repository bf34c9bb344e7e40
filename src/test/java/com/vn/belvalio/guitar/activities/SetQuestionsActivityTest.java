/*
 * Robolectric tests for the question-set list. Each test checks that the list stays at exactly 2
 * sets after the screen is rotated, or after the user returns from a game. Tapping a set starts a
 * game whose intent carries the set's id. The test then drives the screen back through pause,
 * stop, restart, start and resume, waits in case a second load went out, and counts the adapter's
 * items. The back button must finish the screen.
 */
package com.vn.belvalio.guitar.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.vn.belvalio.guitar.AppHost;
import com.vn.belvalio.guitar.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SetQuestionsActivityTest {

    @Rule
    public final AppHost app = new AppHost();

    @Test
    public void setsRotatedOrLeftWhileLoadingAreListedOnce() throws Exception {
        SetQuestionsActivity back = ChaptersActivityTest.rotatedAndReturned(SetQuestionsActivity.class, new Intent());
        assertEquals(2, ((RecyclerView) back.findViewById(R.id.view_list_content_rcvContent)).getAdapter().getItemCount());
    }

    @Test
    public void comingBackFromAGameKeepsEachSetOnceAndBackCloses() throws Exception {
        ActivityController<SetQuestionsActivity> screen = Robolectric.buildActivity(SetQuestionsActivity.class).setup();
        SetQuestionsActivity sets = screen.get();
        RecyclerView list = sets.findViewById(R.id.view_list_content_rcvContent);
        // The rows come from the server, so the test waits until both rows are attached before
        // tapping the second one.
        AppHost.waitFor(() -> list.getChildCount() == 2);
        list.getChildAt(1).performClick();
        // The second row starts its game with id 2. The default of 0 would show that no id was
        // sent.
        assertEquals(2, shadowOf(sets).getNextStartedActivity().getIntExtra("id", 0));
        screen.pause().stop().restart().start().resume();
        Thread.sleep(500); // a second load, if one went out, would be back by now
        AppHost.waitFor(() -> list.getChildCount() == 2);
        // After the return and the wait, the adapter still holds 2 items. A load that appended
        // rows would push the count higher.
        assertEquals(2, list.getAdapter().getItemCount());

        sets.findViewById(R.id.activity_set_questions_ibtBlack).performClick();
        assertTrue(sets.isFinishing());
    }
}
