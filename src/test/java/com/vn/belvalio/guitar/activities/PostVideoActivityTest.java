/*
 * Robolectric tests for posting a video from the user-video list. A signed-in user fills a link
 * and a description, sends them, closes the success dialog and lands on a new list screen that
 * shows the post. Missing fields are caught by a toast before anything is sent, and a link the
 * server refuses ends in a failure toast with no dialog. A guest who taps the post button gets the
 * login dialog fragment and no new screen. Rows are found by text with VideosUserActivityTest's
 * helpers.
 */
package com.vn.belvalio.guitar.activities;

import static com.vn.belvalio.guitar.activities.VideosUserActivityTest.row;
import static com.vn.belvalio.guitar.activities.VideosUserActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.vn.belvalio.guitar.AppHost;
import com.vn.belvalio.guitar.R;
import com.vn.belvalio.guitar.models.Account;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PostVideoActivityTest {

    @Rule
    public final AppHost app = new AppHost();

    @Test
    public void postedVideoShowsInTheListThatTheSuccessDialogOpens() throws Exception {
        // Posting needs an account, so the test signs in with the fixed test account before the
        // list screen is built.
        AppHost.logIn(AppHost.EMAIL, AppHost.PASSWORD);
        VideosUserActivity videos = Robolectric.buildActivity(VideosUserActivity.class).setup().get();
        videos.findViewById(R.id.activity_videos_user_ibtPost).performClick();
        // The post screen is built from the intent that the list's post button started, so the
        // test follows the same path a user would.
        PostVideoActivity post = Robolectric.buildActivity(PostVideoActivity.class,
                shadowOf(videos).getNextStartedActivity()).setup().get();

        // nanoTime makes the description unique, so the new row can be told apart from posts left
        // by earlier runs. The link's video id is the stamp's last 11 characters; for example, a
        // stamp of 1234567890123456 gives 67890123456.
        String stamp = String.valueOf(System.nanoTime());
        String desc = "Video thử " + stamp;
        ((EditText) post.findViewById(R.id.activity_post_video_edtLink))
                .setText("https://www.youtube.com/watch?v=" + stamp.substring(stamp.length() - 11));
        ((EditText) post.findViewById(R.id.activity_post_video_edtDesc)).setText(desc);
        post.findViewById(R.id.activity_post_video_btPost).performClick();
        // Sending is asynchronous, so the test polls until the newest dialog is an AlertDialog,
        // which is the success dialog.
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The window background is cast to ColorDrawable, so the dialog's color can be compared
        // with the app's main background color.
        ColorDrawable background = (ColorDrawable) shadowOf(dialog.getWindow()).getBackgroundDrawable();
        assertEquals(ContextCompat.getColor(post, R.color.colorBackgroundMain), background.getColor());

        // The negative button ends the post screen and starts a fresh list screen. The main looper
        // is idled so the click's work runs before the checks.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(post.isFinishing());
        Intent next = shadowOf(post).getNextStartedActivity();
        assertEquals(VideosUserActivity.class.getName(), next.getComponent().getClassName());
        VideosUserActivity list = Robolectric.buildActivity(VideosUserActivity.class, next).setup().get();
        RecyclerView rows = list.findViewById(R.id.view_list_content_rcvContent);
        // The new list loads from the server, so the test waits until a row showing the unique
        // description appears.
        AppHost.waitFor(() -> row(rows, desc) != null);
        // The same row must show this name in its tvDesc view.
        assertEquals("Nguyễn Văn Học", text(row(rows, desc), R.id.row_recycler_view_video_type_2_tvDesc));
    }

    @Test
    public void emptyFieldsWarnAndALinkTheServerRejectsShowsTheError() throws Exception {
        AppHost.logIn(AppHost.EMAIL, AppHost.PASSWORD);
        PostVideoActivity post = Robolectric.buildActivity(PostVideoActivity.class).setup().get();
        EditText link = post.findViewById(R.id.activity_post_video_edtLink);
        EditText desc = post.findViewById(R.id.activity_post_video_edtDesc);

        // Both fields are empty at this point, so the first click must only warn with a toast.
        post.findViewById(R.id.activity_post_video_btPost).performClick();
        assertEquals("Vui lòng nhập đầy đủ thông tin video", ShadowToast.getTextOfLatestToast());
        link.setText("https://youtu.be/demoVideo01");
        post.findViewById(R.id.activity_post_video_btPost).performClick();
        // The count of 2 proves the second click showed its own toast. The latest text alone could
        // still be left over from the first click.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("Vui lòng nhập đầy đủ thông tin video", ShadowToast.getTextOfLatestToast());

        // Both fields are filled, so the local check passes and the request goes out. The server's
        // refusal then gives a third toast, no success dialog, and the screen stays open.
        link.setText("không phải link");
        desc.setText("Video thử");
        post.findViewById(R.id.activity_post_video_btPost).performClick();
        AppHost.waitFor(() -> ShadowToast.shownToastCount() == 3);
        assertEquals("Đăng video không thành công", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertFalse(post.isFinishing());
    }

    @Test
    public void guestGetsTheLoginDialogInsteadOfThePostScreen() throws Exception {
        // genGuestUser makes the singleton account a guest. The list screen built next sees a
        // guest when its post button is tapped.
        Account.getInstance().genGuestUser();
        VideosUserActivity videos = Robolectric.buildActivity(VideosUserActivity.class).setup().get();
        videos.findViewById(R.id.activity_videos_user_ibtPost).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The login prompt is a fragment found by its tag, and no screen is started in its place.
        assertNotNull(videos.getSupportFragmentManager().findFragmentByTag("NotificationLoginDialog"));
        assertNull(shadowOf(videos).getNextStartedActivity());
    }
}
