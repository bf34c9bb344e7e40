/*
 * Covers the local-video full-screen player and its link with the lesson page's VideoView. Tests
 * open full screen from the control the player adds, check it picks up the URI and position, and
 * return the position through the activity result that returnTo delivers the way the host would.
 * Other tests cover a completed video marking the lesson learned, the accelerometer opening full
 * screen once per visit to the page, the error toast with the result sent on turning upright, and
 * a start with no position. Robolectric's VideoView never prepares a video, so prepare plays that
 * part and must run before positions or states are checked.
 */
package com.vn.belvalio.guitar.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.vn.belvalio.guitar.AppHost;
import com.vn.belvalio.guitar.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class VideoLessonPlayerFullScreenActivityTest {
    @Rule
    public final AppHost app = new AppHost();

    @Test
    public void fullScreenOpensFromThePlayerAndGivesBackItsPosition() throws Exception {
        ChaptersActivityTest.continueAsGuest();
        // openChapterPage, from DetailLessonActivityTest, gives a controller, so the page can
        // later be stopped, restarted and resumed around the full screen.
        ActivityController<DetailLessonActivity> lesson = DetailLessonActivityTest.openChapterPage(1, 0);
        VideoView player = lesson.get().findViewById(R.id.fragment_video_player_vContent);
        prepare(player);
        // Seeking on the shadow VideoView records the position the full screen must start from.
        player.seekTo(42000); // played on to 42 s
        VideoLessonPlayerFullScreenActivity full = openFullScreen(lesson, player);
        VideoView video = full.findViewById(R.id.activity_video_player_full_screen_vContent);
        assertEquals("Cách cầm đàn", ((TextView) full.findViewById(R.id.activity_video_player_full_screen_tvName)).getText().toString());
        assertEquals(shadowOf(player).getVideoURIString(), shadowOf(video).getVideoURIString());
        assertEquals(42000, video.getCurrentPosition());
        // The full screen reports the 42000 it was given before it is prepared. Because that
        // position is not 0, prepare also completes the pending seek, and the video then starts.
        prepare(video);
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        video.seekTo(50000); // played on to 50 s
        // The back button in the full screen's action bar finishes it with the position it
        // reached.
        full.findViewById(R.id.activity_video_player_full_screen_ibtBlack).performClick();
        assertTrue(full.isFinishing());
        returnTo(lesson, full);
        // 50000 reaching the page's player shows the result carried the full screen's own
        // position, not the 42000 it was given.
        assertEquals(50000, player.getCurrentPosition());
    }

    @Test
    public void videoEndedInFullScreenIsLearnedAndThePlayerWaitsAtItsStart() throws Exception {
        // A newly registered, logged-in account is used, so a learned lesson can be recorded and
        // counted.
        ChaptersActivityTest.logInNewAccount();
        ActivityController<DetailLessonActivity> lesson = DetailLessonActivityTest.openChapterPage(1, 0);
        VideoView player = lesson.get().findViewById(R.id.fragment_video_player_vContent);
        prepare(player);
        player.seekTo(30000);
        // A length of 60000 ms with the position at 30000 leaves the page's player mid-video when
        // full screen opens.
        shadowOf(player).setDuration(60000);
        VideoLessonPlayerFullScreenActivity full = openFullScreen(lesson, player);
        shadowOf(player).setDuration(-1); // stopped in the page's onStop, the host's VideoView knows no length
        VideoView video = full.findViewById(R.id.activity_video_player_full_screen_vContent);
        MediaPlayer media = prepare(video);
        video.seekTo(60000);
        // The completion listener is called by hand with the media at its end, since the shadow
        // never plays through to the end itself.
        shadowOf(video).getOnCompletionListener().onCompletion(media);
        // On completion the full screen shows its action bar rather than closing.
        assertTrue(full.findViewById(R.id.activity_video_player_full_screen_vActionbar).isShown());
        full.onBackPressed();
        returnTo(lesson, full);
        // After the completed video's result, the page's player sits at 1 ms, at its start.
        assertEquals(1, player.getCurrentPosition());
        // The curriculum then shows 1/2, the count the ended video must have raised.
        ChaptersActivityTest.openCurriculumShowing(1, "1/2");
    }

    @Test
    public void turningSidewaysOpensFullScreenOnceUntilThePageIsBack() throws Exception {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The accelerometer is added to the shadow SensorManager so the page finds a sensor to
        // listen to.
        shadowOf(sensors).addSensor(accelerometer);
        ChaptersActivityTest.continueAsGuest();
        ActivityController<DetailLessonActivity> lesson = DetailLessonActivityTest.openChapterPage(1, 0);
        // This first call drains any earlier for-result starts, so the count below holds only
        // those made by the readings.
        fullScreens(lesson.get());
        // Lying on its side, the device reads 90, 88 and 92 degrees in turn.
        for (float y : new float[]{0, 0.3f, -0.3f}) {
            // -9.8 on x with little y puts gravity along the device's side, and three such
            // readings still give a single request.
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{-9.8f, y, 0}).build());
        }
        assertEquals(1, fullScreens(lesson.get()));
        // Back on the page, a sideways reading opens it again.
        lesson.pause().stop().restart().resume();
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{-9.8f, 0.5f, 0}).build());
        assertEquals(1, fullScreens(lesson.get()));
    }

    /** How many full screens were asked for since the last look; the requests are used up. */
    private static int fullScreens(Activity page) {
        int count = 0;
        // Each getNextStartedActivityForResult call removes what it returns, so the loop ends at
        // null and a later call counts only newer starts.
        for (ShadowActivity.IntentForResult r; (r = shadowOf(page).getNextStartedActivityForResult()) != null; ) {
            // String.valueOf keeps a null component from throwing: it reads as "null" and counts
            // 0.
            count += String.valueOf(r.intent.getComponent()).contains("VideoLessonPlayerFullScreenActivity") ? 1 : 0;
        }
        return count;
    }

    @Test
    @Config(qualifiers = "land")
    public void errorShowsItsMessageAndTurningUprightGivesBackThePosition() throws Exception {
        ChaptersActivityTest.continueAsGuest();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoLessonPlayerFullScreenActivity.class)
                .setData(Uri.parse("http://127.0.0.1/media/video-2.mp4")).putExtra("index", 7000).putExtra("id", 1).putExtra("name", "Bài 1");
        ActivityController<VideoLessonPlayerFullScreenActivity> full = Robolectric.buildActivity(VideoLessonPlayerFullScreenActivity.class, intent).setup();
        VideoView video = full.get().findViewById(R.id.activity_video_player_full_screen_vContent);
        // onError returning true means the screen handled the error itself, here with the toast
        // checked next.
        assertTrue(shadowOf(video).getOnErrorListener().onError(new MediaPlayer(), MediaPlayer.MEDIA_ERROR_UNKNOWN, 0));
        assertEquals("Không tải được video", ShadowToast.getTextOfLatestToast());

        Configuration upright = new Configuration(full.get().getResources().getConfiguration());
        upright.orientation = Configuration.ORIENTATION_PORTRAIT;
        full.configurationChange(upright);
        assertTrue(full.get().isFinishing());
        // The video never played, so the result still carries the 7000 from the starting intent;
        // the result code is the same 100 the YouTube full screen returns.
        assertEquals(100, shadowOf(full.get()).getResultCode());
        assertEquals(7000, shadowOf(full.get()).getResultIntent().getIntExtra("index", -1));
    }

    @Test
    public void fullScreenOpenedWithoutAPositionPlaysFromTheStart() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoLessonPlayerFullScreenActivity.class)
                .setData(Uri.parse("http://127.0.0.1/media/video-1.mp4")).putExtra("id", 1);
        VideoView video = Robolectric.buildActivity(VideoLessonPlayerFullScreenActivity.class, intent).setup().get()
                .findViewById(R.id.activity_video_player_full_screen_vContent);
        prepare(video);
        // With no "index" extra nothing is seeked, and prepare leaves the video in START.
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
    }

    /** Taps the player's full-screen button and opens what it starts; the lesson page goes behind it. */
    private static VideoLessonPlayerFullScreenActivity openFullScreen(ActivityController<DetailLessonActivity> lesson, VideoView player) {
        fullScreenButton(player).performClick();
        // The full-screen button starts its activity for a result, so the intent is taken from the
        // for-result list, not the plain one.
        Intent intent = shadowOf(lesson.get()).getNextStartedActivityForResult().intent;
        assertEquals(VideoLessonPlayerFullScreenActivity.class.getName(), intent.getComponent().getClassName());
        // The page is paused and stopped before the full screen is built, so its onStop runs as it
        // would when a real activity covers it.
        lesson.pause().stop();
        return Robolectric.buildActivity(VideoLessonPlayerFullScreenActivity.class, intent).setup().get();
    }

    /** Back on the lesson page as the host brings it back: restarted, given the full screen's result, resumed. */
    private static void returnTo(ActivityController<DetailLessonActivity> lesson, Activity full) {
        // The result arrives between restart and resume, the order the platform uses, so the page
        // has it before its onResume runs.
        lesson.restart();
        shadowOf(lesson.get()).receiveResult(full.getIntent(), shadowOf(full).getResultCode(), shadowOf(full).getResultIntent());
        lesson.resume();
    }

    /**
     * Does what the host's VideoView does once it has opened the video, which Robolectric's leaves
     * out: gives its controls the player, makes the MediaPlayer and calls the app's prepared
     * listener with it; then the seek asked for before completes, as it is made only to a position
     * other than 0.
     */
    private static MediaPlayer prepare(VideoView video) throws Exception {
        ((MediaController) ReflectionHelpers.getField(video, "mMediaController")).setMediaPlayer(video);
        // This is the URI the VideoView was given, so the MediaPlayer gets the same data source.
        String uri = shadowOf(video).getVideoURIString();
        // Registers with ShadowMediaPlayer a 60000 ms length and no preparation delay for that
        // data source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(uri), new ShadowMediaPlayer.MediaInfo(60000, 0));
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(uri);
        shadowOf(video).getOnPreparedListener().onPrepared(player);
        // At position 0 no seek is pending, so no seek-complete callback is sent; after
        // seekTo(42000), for example, it is.
        if (video.getCurrentPosition() != 0) {
            shadowOf(player).invokeSeekCompleteListener();
        }
        return player;
    }

    /** The button that the lesson player adds after the seek bar of the video's controls, once they show. */
    private static View fullScreenButton(VideoView video) {
        // The MediaController is read from VideoView's private field by reflection, since
        // VideoView has no getter for it.
        MediaController controls = ReflectionHelpers.getField(video, "mMediaController");
        assertTrue(controls.isShowing());
        ViewGroup row = (ViewGroup) seekBar(controls).getParent();
        // The full-screen button is taken as the last child of the row that holds the seek bar.
        return row.getChildAt(row.getChildCount() - 1);
    }

    private static View seekBar(View view) {
        // Searches depth-first in child order, so the first SeekBar found wins; null means there
        // is no SeekBar under this view.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View bar = seekBar(((ViewGroup) view).getChildAt(i));
            if (bar != null) return bar;
        }
        return view instanceof SeekBar ? view : null;
    }
}
