/*
 * Robolectric tests of the account tab inside the main screen. accountTab logs in, builds the main
 * activity, taps the tab's menu item and idles the main looper so that the fragment is in place.
 * click taps an item and returns the intent it started. The test then checks view and chooser
 * intents directly, or feeds the intent to Robolectric.buildActivity to start the target screen
 * and check what it shows. The second test first gives the config manager an answer holding only a
 * version field, then expects the web and group items to be hidden while share stays visible.
 */
package com.vn.belvalio.guitar.fragments;

import static com.vn.belvalio.guitar.activities.VideosUserActivityTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.vn.belvalio.guitar.AppHost;
import com.vn.belvalio.guitar.R;
import com.vn.belvalio.guitar.activities.AboutActivity;
import com.vn.belvalio.guitar.activities.CategoriesFAQActivity;
import com.vn.belvalio.guitar.activities.MainActivity;
import com.vn.belvalio.guitar.activities.NewbieCurriculumCategoriesActivity;
import com.vn.belvalio.guitar.activities.ProfileActivityTest;
import com.vn.belvalio.guitar.activities.VideosUserActivity;
import com.vn.belvalio.guitar.activities.WebContentActivity;
import com.vn.belvalio.guitar.managers.AppConfigManager;
import com.vn.belvalio.guitar.models.RequestServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountInfoFragmentTest {

    @Rule
    public final AppHost app = new AppHost();

    @Test
    public void accountTabItemsOpenTheirScreensPagesAndLinks() throws Exception {
        MainActivity main = accountTab();
        // Each click consumes exactly one started intent, so each assertion is paired with the
        // item just tapped; an item that starts nothing gives null and the dereference fails.
        assertEquals(AboutActivity.class.getName(), click(main, R.id.fragment_account_info_btAbout).getComponent().getClassName());
        assertEquals(CategoriesFAQActivity.class.getName(), click(main, R.id.fragment_account_info_btFAQ).getComponent().getClassName());
        assertEquals(VideosUserActivity.class.getName(), click(main, R.id.fragment_account_info_btCatwalk).getComponent().getClassName());
        // The about screen is built from a fresh intent, and its image view must end up showing a
        // bitmap created from the about drawable resource.
        Activity about = Robolectric.buildActivity(AboutActivity.class, new Intent(main, AboutActivity.class)).setup().get();
        Bitmap image = ProfileActivityTest.loaded(about.findViewById(R.id.activity_about_imvContent));
        assertEquals(R.drawable.img_about, shadowOf(image).getCreatedFromResId());

        Intent schedule = click(main, R.id.fragment_account_info_btSchedule);
        Activity paths = Robolectric.buildActivity(NewbieCurriculumCategoriesActivity.class, schedule).setup().get();
        // The wait on a category title proves that the curriculum screen, started from the
        // schedule intent, loads its list.
        AppHost.waitFor(() -> row(paths.findViewById(R.id.view_list_content_rcvContent), "Người mới bắt đầu") != null);

        // assertPage starts the in-app web screen with the intent, then checks both the URL its
        // WebView last loaded and the title it shows.
        assertPage(click(main, R.id.fragment_account_info_btRegistration), "http://signup.example/", "Đăng ký khóa học");
        assertPage(click(main, R.id.fragment_account_info_btShop), "https://shop.guitar-lessons.example/", "Cửa hàng đàn guitar");

        // Share goes through a system chooser titled by the app. The chooser wraps an ACTION_SEND
        // intent whose text is the site's address.
        Intent share = click(main, R.id.fragment_account_info_btShare);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals("Chia sẻ", share.getStringExtra(Intent.EXTRA_TITLE));
        Intent text = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, text.getAction());
        assertEquals("http://www.guitar-lessons.example/", text.getStringExtra(Intent.EXTRA_TEXT));

        // These items leave the app through ACTION_VIEW intents on their page addresses, rather
        // than opening the in-app web screen.
        assertView(click(main, R.id.fragment_account_info_btStudentsGroup), "https://www.facebook.com/groups/FACEBOOK_GROUP_ID_1");
        assertView(click(main, R.id.fragment_account_info_btStudentsGroup2), "https://www.facebook.com/groups/FACEBOOK_GROUP_ID_2");
        assertView(click(main, R.id.fragment_account_info_btSupport), "https://www.facebook.com/FACEBOOK_FANPAGE_ID");

        // Favorite switches tabs inside the same activity instead of starting a new one. Idling
        // the main looper lets the fragment replacement finish before the container and the ticked
        // menu item are inspected.
        main.findViewById(R.id.fragment_account_info_btFavorite).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.activity_main_flContent) instanceof TickedFragment);
        assertTrue(main.findViewById(R.id.item_menu_ticked).isSelected());
    }

    @Test
    public void configWithoutActionLinksHidesTheWebAndFacebookItems() throws Exception {
        // A 200 answer on the config path whose only field is a version carries no action links.
        // It is fed to the singleton before the screen is built.
        AppConfigManager.getInstance().onLoadDataComplete(200, RequestServer.Path.CONFIG, "[{\"sVersion\":\"1.0.6\"}]");
        MainActivity main = accountTab();
        int[] links = {R.id.fragment_account_info_btRegistration, R.id.fragment_account_info_btShop,
                R.id.fragment_account_info_btSupport, R.id.fragment_account_info_btStudentsGroup,
                R.id.fragment_account_info_btStudentsGroup2};
        for (int id : links) {
            assertEquals(View.GONE, main.findViewById(id).getVisibility());
        }
        // Share is expected to stay visible under the same config.
        assertEquals(View.VISIBLE, main.findViewById(R.id.fragment_account_info_btShare).getVisibility());
    }

    /** A signed-in user's main screen, moved to the account tab as the user taps it. */
    private static MainActivity accountTab() throws Exception {
        AppHost.logIn(AppHost.EMAIL, AppHost.PASSWORD);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.item_menu_leader_account).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The assertion confirms that the account fragment's views exist before any caller clicks
        // them.
        assertNotNull(main.findViewById(R.id.fragment_account_info_btAbout));
        return main;
    }

    private static Intent click(MainActivity main, int id) {
        main.findViewById(id).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    private static void assertPage(Intent intent, String url, String title) {
        Activity page = Robolectric.buildActivity(WebContentActivity.class, intent).setup().get();
        WebView web = page.findViewById(R.id.activity_web_content_wvContent);
        // Robolectric's WebView shadow records the last URL loaded, so no page is fetched.
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertEquals(title, ((TextView) page.findViewById(R.id.activity_web_content_tvTitle)).getText().toString());
    }

    private static void assertView(Intent intent, String url) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
    }
}
