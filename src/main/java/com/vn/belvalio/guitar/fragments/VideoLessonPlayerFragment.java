/*
 * Lesson video player embedded in a host screen. Once the view exists, callers use loadVideo,
 * which tags the VideoView with the lesson id, name and URI, plays or only cues the video, and can
 * report the lesson as watched. A progress dialog covers loading until the player is prepared, a
 * seek completes or an error occurs. The controller gains a full-screen button, which, like
 * tilting to landscape while detection is unlocked, opens a full-screen activity with the current
 * position. The position that activity returns decides where playback continues, and
 * currentPosition carries the playback point across pause, stop and full screen.
 */
package com.vn.belvalio.guitar.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;

import com.vn.belvalio.guitar.R;
import com.vn.belvalio.guitar.activities.VideoLessonPlayerFullScreenActivity;
import com.vn.belvalio.guitar.managers.DataManager;
import com.vn.belvalio.guitar.models.RequestServer;
import com.vn.belvalio.guitar.modules.OrientationDetector;

import java.util.HashMap;
import java.util.Objects;

public class VideoLessonPlayerFragment extends Fragment implements OrientationDetector.OnOrientationChangeListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener,
        View.OnClickListener, MediaPlayer.OnSeekCompleteListener {
    private VideoView vContent;
    private ProgressDialog progressDialog;
    private MediaController mediaController;
    /**
     * Reports the device angle in degrees to onOrientationChanged; it is enabled only while
     * isLockOrientation is false.
     */
    private OrientationDetector orientationDetector;
    /**
     * Playback position in milliseconds that onResume seeks back to.
     */
    private int currentPosition;
    /**
     * The video's length when full screen opened; onActivityResult compares the returned position
     * with it, since the player is stopped by then and reports -1.
     */
    private int duration;
    /**
     * Starts true, so orientation detection stays off until lockOrientationDetect(false) is
     * called.
     */
    private boolean isLockOrientation;
    private AudioManager audioManager;

    /**
     * Tolerance in degrees around 90 and 270 for treating a reading as landscape.
     */
    private static final int THRESHOLD = 20;
    private static final int CODE_REQUEST_FULL_SCREEN = 1021;

    private OnPlayVideoCompleteListener onPlayVideoCompleteListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mediaController = new MediaController(getContext());
        mediaController.setEnabled(true);
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.text_label_loading));
        orientationDetector = new OrientationDetector(getContext());
        orientationDetector.setOnOrientationChangeListener(this);
        currentPosition = 0;
        isLockOrientation = true;
        audioManager = (AudioManager) Objects.requireNonNull(getContext()).getSystemService(Context.AUDIO_SERVICE);
    }

    public void setOnPlayVideoCompleteListener(OnPlayVideoCompleteListener onPlayVideoCompleteListener) {
        this.onPlayVideoCompleteListener = onPlayVideoCompleteListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video_player, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        vContent = view.findViewById(R.id.fragment_video_player_vContent);
        mediaController.setAnchorView(vContent);
        vContent.setMediaController(mediaController);
        vContent.setOnCompletionListener(this);
        vContent.setOnPreparedListener(this);
        vContent.setOnErrorListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        orientationDetector.disable();
        // The position is saved before pausing because onStop then calls stopPlayback.
        currentPosition = vContent.getCurrentPosition();
        vContent.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isLockOrientation) {
            orientationDetector.enable();
        }
        // Only loadVideo sets TAG_ID, so nothing is resumed before a video has been loaded.
        if (vContent.getTag(R.string.TAG_ID) != null) {
            vContent.requestFocus();
            // Seeking first makes playback continue from the saved point, which onActivityResult
            // may have just changed.
            vContent.seekTo(currentPosition);
            vContent.resume();
        }
    }

    public void lockOrientationDetect(boolean isLockOrientation) {
        // Remembered so that onResume turns detection back on after a pause only when it is
        // unlocked.
        this.isLockOrientation = isLockOrientation;
        if (isLockOrientation) {
            orientationDetector.disable();
        } else {
            orientationDetector.enable();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (vContent != null) {
            vContent.stopPlayback();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isLockOrientation = false;
        vContent = null;
        progressDialog = null;
        mediaController = null;
        orientationDetector = null;
        currentPosition = 0;
        audioManager = null;
    }

    /**
     * Needs onViewCreated to have run, because it writes tags on vContent. Passing isNotSendInfo
     * as true skips the LESSON_WATCHING report.
     */
    public void loadVideo(int id, String name, Uri uri, boolean isAutoPlay, boolean isNotSendInfo) {
        vContent.setTag(R.string.TAG_ID, id);
        vContent.setTag(R.string.TAG_NAME, name);
        playVideo(uri, isAutoPlay);
        if (!isNotSendInfo) {
            sendInfoVideoPlaying(id);
        }
    }

    private void checkMuteSound() {
        int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        if (volume == 0) {
            Toast.makeText(getContext(), R.string.text_msg_volume_up, Toast.LENGTH_SHORT).show();
        }
    }

    private void playVideo(Uri uri, boolean isAutoPlay) {
        currentPosition = 0;
        // The dialog stays up until onPrepared, onSeekComplete or onError dismisses it.
        progressDialog.show();
        vContent.setVideoURI(uri);
        vContent.setTag(R.string.TAG_DATA, uri);
        if (isAutoPlay) {
            vContent.start();
        } else {
            // Without autoplay the video seeks to 1 ms instead of starting, so it is cued but
            // paused. The seek's completion then dismisses the dialog and shows the controller.
            vContent.seekTo(1);
        }
    }

    private void sendInfoVideoPlaying(int id) {
        DataManager dm = DataManager.getInstance();
        RequestServer requestServer = new RequestServer();
        HashMap<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(id));
        requestServer.paramsQuery = params;
        requestServer.method = RequestServer.Method.POST;
        requestServer.paramsBody = new HashMap<>();
        requestServer.path = RequestServer.Path.LESSON_WATCHING;
        // With a null listener, the reply to this report is not handled.
        dm.loadData(requestServer, null);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (onPlayVideoCompleteListener != null) {
            // Parking the position at the end makes onResume seek to the end rather than replay.
            // The listener receives the lesson id from TAG_ID.
            currentPosition = vContent.getDuration();
            int id = (int) vContent.getTag(R.string.TAG_ID);
            onPlayVideoCompleteListener.onPlayVideoComplete(id);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // VideoView has no seek-complete setter, so the listener is attached to the MediaPlayer
        // each time a video is prepared.
        mp.setOnSeekCompleteListener(this);
        progressDialog.dismiss();
        // Thêm Nút Full Cho Media Controller Nếu Chưa có
        ViewGroup vControllerMain = (ViewGroup) mediaController.getChildAt(0);  // Lấy Media Controller
        ViewGroup vControllerChild = (ViewGroup) vControllerMain.getChildAt(1); // Lấy Các Nút Play/Pause;|<<;>>;Full Screen
        //  Nút Play/Pause;|<<;>> Trong Child Controller Có 3 Phần Tử
        if (vControllerChild.getChildCount() == 3) {
            // After the button is added the three buttons become four, so later onPrepared calls
            // for new videos skip this block and the controller keeps a single full-screen button.
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(vControllerChild.getLayoutParams());
            ImageButton imbFull = new ImageButton(mediaController.getContext());
            imbFull.setBackgroundResource(R.drawable.bg_button_default);
            imbFull.setImageResource(R.drawable.ic_full_screen_white_48dp);
            imbFull.setScaleType(ImageView.ScaleType.FIT_CENTER);
            layoutParams.height = (int) getResources().getDimension(R.dimen._28mdp);
            layoutParams.width = (int) getResources().getDimension(R.dimen._28mdp);
            imbFull.setLayoutParams(layoutParams);
            vControllerChild.addView(imbFull);
            ((LinearLayout) vControllerChild).setGravity(Gravity.CENTER_VERTICAL);
            imbFull.setOnClickListener(this);
            // Only the three original buttons are centred here; the new one relies on the layout's
            // gravity.
            for (int i = 0; i < 3; i++) {
                ((LinearLayout.LayoutParams) vControllerChild.getChildAt(i).getLayoutParams()).gravity = Gravity.CENTER_VERTICAL;
            }
        }
        // Checked once the video is ready, so a muted music stream prompts the user to raise the
        // volume.
        checkMuteSound();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Toast.makeText(getContext(), R.string.text_msg_load_video_error, Toast.LENGTH_SHORT).show();
        progressDialog.dismiss();
        // Returning true marks the error as handled, so the VideoView does not go on to call
        // onCompletion and report the lesson as finished.
        return true;
    }

    @Override
    public void onClick(View v) {
        // The full-screen button added in onPrepared is the only view given this listener.
        showVideoFullScreen();
    }

    private void showVideoFullScreen() {
        Intent intent = new Intent(getContext(), VideoLessonPlayerFullScreenActivity.class);
        // The current position travels as "index" so that the full-screen player can continue from
        // it.
        intent.putExtra("index", vContent.getCurrentPosition());
        intent.putExtra("id", (int) vContent.getTag(R.string.TAG_ID));
        intent.setData((Uri) vContent.getTag(R.string.TAG_DATA));
        intent.putExtra("name", (String) vContent.getTag(R.string.TAG_NAME));
        duration = vContent.getDuration();
        if (vContent != null) {
            vContent.pause();
        }
        startActivityForResult(intent, CODE_REQUEST_FULL_SCREEN);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 is the result code the full-screen activity must set. Any other result leaves in
        // place the position that onPause saved.
        if (CODE_REQUEST_FULL_SCREEN == requestCode && resultCode == 100) {
            if (data != null) {
                int index = data.getIntExtra("index", 0);
                // Equal values mean the video ran to its end in full screen. For a 60000 ms video,
                // a return of 60000 cues it at 1 ms with the dialog shown until the seek
                // completes, while a return of 30000 seeks there and plays.
                if (duration == index) {
                    progressDialog.show();
                    // currentPosition is assigned too, because onResume runs after this and seeks
                    // to that value again.
                    vContent.seekTo(currentPosition = 1);
                } else {
                    vContent.seekTo(currentPosition = index);
                    vContent.start();
                }
            }
        }
    }

    @Override
    public void onOrientationChanged(int orientation) {
        Log.d("Orientation", String.valueOf(orientation));
        if (isLandscape(orientation)) {
            // Later landscape readings would open full screen again; onResume turns detection
            // back on.
            orientationDetector.disable();
            showVideoFullScreen();
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        // The seek can finish after the fragment is detached; the dialog and controller are left
        // alone in that case.
        if (isAdded()) {
            progressDialog.dismiss();
            mediaController.show();
        }
    }

    private boolean isLandscape(int orientation) {
        // With THRESHOLD 20 the ranges are 70–110 and 250–290, so 100 and 265 count as landscape
        // while 45 and 180 do not.
        return (orientation >= (90 - THRESHOLD) && orientation <= (90 + THRESHOLD)) || (orientation >= (270 - THRESHOLD) && orientation <= (270 + THRESHOLD));
    }

    /**
     * The host implements this to learn which lesson id finished playing; it is called only when
     * it has been set.
     */
    public interface OnPlayVideoCompleteListener {
        void onPlayVideoComplete(int id);
    }
}
