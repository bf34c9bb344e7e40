package com.vn.belvalio.guitar.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.vn.belvalio.guitar.AppHost;
import com.vn.belvalio.guitar.R;
import com.vn.belvalio.guitar.fragments.AccountInfoFragment;
import com.vn.belvalio.guitar.fragments.CategoriesLearnFragment;
import com.vn.belvalio.guitar.fragments.HomeFragment;
import com.vn.belvalio.guitar.fragments.LeaderBroadFragment;
import com.vn.belvalio.guitar.fragments.TickedFragment;
import com.vn.belvalio.guitar.models.RequestServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Map;

/** Also holds the helpers that the tests of the learning jobs share. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public final AppHost app = new AppHost();

    /** Registers a new account as RegisterActivity sends it, signs in with it and returns the main screen. */
    public static MainActivity openMainAsNewUser(int... watchedLessons) throws InterruptedException {
        LoginActivity login = AppHost.logIn(AppHost.register(), AppHost.PASSWORD);
        // As the lesson player reports a lesson it starts playing.
        for (int lesson : watchedLessons) {
            AppHost.send(RequestServer.Path.LESSON_WATCHING, String.valueOf(lesson), Map.of());
        }
        return Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
    }

    /** Skips sign-in as the launcher's "skip" button does and opens the main screen LoginActivity opens next. */
    public static MainActivity openMainAsGuest() {
        Intent skip = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("skip", true);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, skip).setup().get();
        return Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
    }

    /** Lets the main looper run a few frames, so that lists lay out the rows they were given. */
    public static void frames() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    public static RecyclerView list(Fragment fragment) {
        return fragment.requireView().findViewById(R.id.view_list_content_rcvContent);
    }

    public static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        frames();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Clicks the view and returns the screen the app opens next. */
    public static Intent open(Activity activity, View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    private static Fragment shownTab(MainActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.activity_main_flContent);
    }

    @Test
    public void barSwitchesBetweenTheFiveTabs() {
        MainActivity activity = openMainAsGuest();
        assertEquals(HomeFragment.class, shownTab(activity).getClass());
        assertTrue(activity.findViewById(R.id.item_menu_lessons).isSelected());

        int[] items = {R.id.item_menu_practice, R.id.item_menu_leader_broad, R.id.item_menu_leader_account,
                R.id.item_menu_ticked, R.id.item_menu_lessons};
        Class<?>[] tabs = {CategoriesLearnFragment.class, LeaderBroadFragment.class, AccountInfoFragment.class,
                TickedFragment.class, HomeFragment.class};
        for (int i = 0; i < items.length; i++) {
            activity.findViewById(items[i]).performClick();
            assertEquals(tabs[i], shownTab(activity).getClass());
            assertTrue(activity.findViewById(items[i]).isSelected());
        }
    }

    @Test
    public void selectItemMenuMarksAndShowsTheTabAndBackLeavesTheApp() {
        MainActivity activity = openMainAsGuest();
        activity.selectItemMenu(R.id.item_menu_ticked);
        assertEquals(TickedFragment.class, shownTab(activity).getClass());
        assertTrue(activity.findViewById(R.id.item_menu_ticked).isSelected());
        assertFalse(activity.findViewById(R.id.item_menu_lessons).isSelected());

        // Back closes the main screen instead of stepping back through the tabs it showed.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
