/*
 * Tests the user video screen. It checks the author, title and caption passed from the list's
 * intent, and posting a comment through the bottom sheet and finding it again on reload. It also
 * checks that the embedded YouTube player hands its current second to a full-screen screen and
 * takes the returned second back. The player is driven by calling YouTubePlayerBridge methods as
 * the web page would, after player() has told the app the network is up, and calls() collects the
 * JavaScript the app sends back. Guest and error tests cover the login dialog, folding of the
 * caption and comments, and comments that are empty or rejected.
 */
package com.vn.belvalio.guitar.activities;

import static com.vn.belvalio.guitar.activities.VideosUserActivityTest.row;
import static com.vn.belvalio.guitar.activities.VideosUserActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayerBridge;
import com.vn.belvalio.guitar.AppHost;
import com.vn.belvalio.guitar.R;
import com.vn.belvalio.guitar.models.Account;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoUserActivityTest {

    @Rule
    public final AppHost app = new AppHost();

    @Test
    public void videoShowsAuthorAndCaptionAndTakesANewComment() throws Exception {
        AppHost.logIn(AppHost.EMAIL, AppHost.PASSWORD);
        VideosUserActivity videos = Robolectric.buildActivity(VideosUserActivity.class).setup().get();
        RecyclerView videoList = videos.findViewById(R.id.view_list_content_rcvContent);
        // row, from VideosUserActivityTest, finds the laid-out row showing this text and returns
        // null until the list has loaded it.
        AppHost.waitFor(() -> row(videoList, "Đệm hát Mùa hè xanh") != null);
        row(videoList, "Đệm hát Mùa hè xanh").performClick();
        // The intent the list started is kept, so the same video can be opened a second time
        // below.
        Intent open = shadowOf(videos).getNextStartedActivity();

        VideoUserActivity activity = Robolectric.buildActivity(VideoUserActivity.class, open).setup().get();
        assertEquals("Trần Thị Lan", ((TextView) activity.findViewById(R.id.activity_video_user_tvNameAuthor)).getText().toString());
        assertEquals("Đệm hát Mùa hè xanh", ((TextView) activity.findViewById(R.id.activity_video_user_tvPublish)).getText().toString());
        assertEquals("Mô tả:\nĐệm hát Mùa hè xanh", ((TextView) activity.findViewById(R.id.activity_video_user_tvDesc)).getText().toString());

        // System.nanoTime makes each run's comment text unique, so the search cannot match a
        // comment left by an earlier run.
        String comment = "Hay quá " + System.nanoTime();
        activity.findViewById(R.id.activity_video_user_btComment).performClick();
        // Idling runs the pending fragment transaction, after which the sheet's view exists.
        shadowOf(Looper.getMainLooper()).idle();
        View sheet = activity.getSupportFragmentManager().findFragmentByTag("SendCommentVideoDialog").getView();
        ((EditText) sheet.findViewById(R.id.view_dialog_send_comment_edtComment)).setText(comment);
        sheet.findViewById(R.id.view_dialog_send_comment_btSend).performClick();
        RecyclerView comments = activity.findViewById(R.id.view_list_content_rcvContent);
        AppHost.waitFor(() -> row(comments, comment) != null);
        // The first child is the new comment, which shows the logged-in user's name.
        assertEquals("Nguyễn Văn Học", text(comments.getChildAt(0), R.id.row_recycler_view_comment_tvName));

        // A fresh activity on the same intent loads the comments again, so finding the text there
        // shows it was stored, not only added on screen.
        VideoUserActivity again = Robolectric.buildActivity(VideoUserActivity.class, open).setup().get();
        RecyclerView saved = again.findViewById(R.id.view_list_content_rcvContent);
        AppHost.waitFor(() -> row(saved, comment) != null);
        assertEquals("Nguyễn Văn Học", text(row(saved, comment), R.id.row_recycler_view_comment_tvName));
    }

    @Test
    public void fullScreenGoesOnFromTheSecondPlayedAndBringsItsSecondBack() throws Exception {
        Account.getInstance().genGuestUser();
        VideoUserActivity activity = Robolectric.buildActivity(VideoUserActivity.class, video(1)).setup().get();
        // player() must run before the bridge calls, since the web view appears only once the
        // network is reported up.
        ShadowWebView embedded = player(activity, R.id.activity_video_user_frVideoPlayer);
        YouTubePlayerBridge host = (YouTubePlayerBridge) embedded.getJavascriptInterface("YouTubePlayerBridge");
        host.sendYouTubeIFrameAPIReady();
        host.sendReady();
        // The first load starts at 0.0, since the intent passed no second.
        assertEquals(List.of("javascript:loadVideo('demoVideo01',0.0)"), calls(embedded));

        host.sendVideoId("demoVideo01");
        // The time is sent as text, as the page sends it; 42.7 becomes the 42 under "index" below,
        // with the fraction cut off.
        host.sendVideoCurrentTime("42.7");
        shadowOf(Looper.getMainLooper()).idle();
        // onShowCustomView is the web view's full-screen request; the screen answers by pausing
        // the embedded player and starting full screen for a result.
        embedded.getWebChromeClient().onShowCustomView(new View(activity), () -> { });
        assertEquals(List.of("javascript:pauseVideo()"), calls(embedded));
        ShadowActivity.IntentForResult full = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("demoVideo01", full.intent.getStringExtra("id"));
        assertEquals(42, full.intent.getIntExtra("index", -1));

        YoutubeVideoPlayerFullScreenActivity fullScreen = Robolectric
                .buildActivity(YoutubeVideoPlayerFullScreenActivity.class, full.intent).setup().get();
        ShadowWebView big = player(fullScreen, R.id.activity_youtube_video_player_full_screen_frVideoPlayer);
        YouTubePlayerBridge bigHost = (YouTubePlayerBridge) big.getJavascriptInterface("YouTubePlayerBridge");
        bigHost.sendYouTubeIFrameAPIReady();
        bigHost.sendReady();
        // The full screen loads the same video from 42.0, the int second turned back into a float.
        assertEquals(List.of("javascript:loadVideo('demoVideo01',42.0)"), calls(big));
        bigHost.sendVideoCurrentTime("57.2");
        shadowOf(Looper.getMainLooper()).idle();
        // The same request inside full screen closes it with result code 100 instead of opening
        // anything.
        big.getWebChromeClient().onShowCustomView(new View(fullScreen), () -> { });
        assertTrue(fullScreen.isFinishing());
        assertEquals(100, shadowOf(fullScreen).getResultCode());

        // The result is delivered by hand here; 57.2 comes back as seekTo(57.0) followed by
        // playVideo.
        shadowOf(activity).receiveResult(full.intent, 100, shadowOf(fullScreen).getResultIntent());
        assertEquals(List.of("javascript:seekTo(57.0)", "javascript:playVideo()"), calls(embedded));
    }

    @Test
    public void guestIsAskedToLogInAndTheCaptionAndCommentsFoldAway() throws Exception {
        Account.getInstance().genGuestUser();
        VideoUserActivity activity = Robolectric.buildActivity(VideoUserActivity.class, video(1)).setup().get();
        activity.findViewById(R.id.activity_video_user_btComment).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // For a guest, the comment button shows the login dialog and no comment sheet.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("NotificationLoginDialog"));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("SendCommentVideoDialog"));

        View desc = activity.findViewById(R.id.activity_video_user_vDesc);
        View comments = activity.findViewById(R.id.activity_video_user_vComment);
        // Each expand button folds its section to GONE, and a second click on the caption's button
        // shows the caption again.
        activity.findViewById(R.id.activity_video_user_ibtExpandDesc).performClick();
        activity.findViewById(R.id.activity_video_user_ibtExpandComment).performClick();
        assertEquals(View.GONE, desc.getVisibility());
        assertEquals(View.GONE, comments.getVisibility());
        activity.findViewById(R.id.activity_video_user_ibtExpandDesc).performClick();
        assertEquals(View.VISIBLE, desc.getVisibility());
    }

    @Test
    public void emptyCommentWarnsAndOneTheServerRejectsIsNotAdded() throws Exception {
        AppHost.logIn(AppHost.EMAIL, AppHost.PASSWORD);
        // Video 999999 has no comments yet, so the list shows its empty notice first.
        VideoUserActivity activity = Robolectric.buildActivity(VideoUserActivity.class, video(999999)).setup().get();
        AppHost.waitFor(() -> "Chưa có bình luận nào".contentEquals(
                ((TextView) activity.findViewById(R.id.view_list_content_tvNotification)).getText()));
        activity.findViewById(R.id.activity_video_user_btComment).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View sheet = activity.getSupportFragmentManager().findFragmentByTag("SendCommentVideoDialog").getView();
        // Sending empty text warns with a toast.
        sheet.findViewById(R.id.view_dialog_send_comment_btSend).performClick();
        assertEquals("Vui lòng nhập nội dung", ShadowToast.getTextOfLatestToast());

        ((EditText) sheet.findViewById(R.id.view_dialog_send_comment_edtComment)).setText("Video đã bị gỡ");
        sheet.findViewById(R.id.view_dialog_send_comment_btSend).performClick();
        // Waiting for a second toast skips past the empty-text warning; the new toast is the
        // failure message.
        AppHost.waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("Gửi bình luận không thành công", ShadowToast.getTextOfLatestToast());
        // The rejected comment is not added, so the list stays empty.
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.view_list_content_rcvContent)).getAdapter().getItemCount());
    }

    /** What the videos list sends for a video of this id. */
    private static Intent video(int id) {
        // The "data" extra holds the video's link, and every id gets the same "desc" text.
        return new Intent().putExtra("id", id).putExtra("data", "https://youtu.be/demoVideo01")
                .putExtra("name", "Trần Thị Lan").putExtra("image", "").putExtra("desc", "Đệm hát Mùa hè xanh");
    }

    /**
     * The web view that the YouTube player fragment hosts, once the host has told the player that
     * the network is up; the test then plays the YouTube page's part.
     */
    private static ShadowWebView player(FragmentActivity activity, int id) {
        // The player learns the network is up when onAvailable is called on each registered
        // network callback; idling then lets it build its web view.
        ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            callback.onAvailable(ShadowNetwork.newInstance(1));
        }
        shadowOf(Looper.getMainLooper()).idle();
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(id);
        // The player's fragment is found by its container id, and its web view by a search of the
        // fragment's view tree.
        return shadowOf(find(fragment.getView()));
    }

    private static WebView find(View view) {
        // Searches depth-first in child order: the view itself is returned if it is a WebView, and
        // null if there is no WebView under it.
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView web = find(((ViewGroup) view).getChildAt(i));
            if (web != null) {
                return web;
            }
        }
        return null;
    }

    /** Runs the main looper task by task and gives the JavaScript calls the player sent to the page. */
    private static List<String> calls(ShadowWebView web) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        List<String> calls = new ArrayList<>();
        String last = web.getLastLoadedUrl();
        // getLastLoadedUrl keeps only the newest URL, so tasks run one at a time and each change
        // is recorded; idling all at once would lose every call but the last.
        while (!looper.isIdle()) {
            looper.runOneTask();
            String url = web.getLastLoadedUrl();
            // A URL equal to the previous one is not added, so the same call sent twice in a row
            // is listed once.
            if (url != null && !url.equals(last) && url.startsWith("javascript:")) {
                calls.add(url);
            }
            last = url;
        }
        return calls;
    }
}
