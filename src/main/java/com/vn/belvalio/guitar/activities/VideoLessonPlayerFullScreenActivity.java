/*
 * Plays a video URI from the launching intent full screen, starting from a position passed in, and
 * hands the position it reached back to the caller when it leaves. onCreate sets the URI and
 * requests the seek. onSeekComplete then starts playback, starts a one-second timer that records
 * the position in timePlayingCurrent, and posts a "watching" request. A touch shows the actionbar,
 * and a 3-second timer hides it along with the media controller. Pressing back, the back button,
 * or turning the device to portrait all end in onBackPressed, which returns result code 100 with
 * the position in extra "index". Finishing the video posts a "watched" request when the account is
 * logged in.
 */
package com.vn.belvalio.guitar.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.vn.belvalio.guitar.R;
import com.vn.belvalio.guitar.managers.DataManager;
import com.vn.belvalio.guitar.models.Account;
import com.vn.belvalio.guitar.models.RequestServer;
import com.vn.belvalio.guitar.modules.AppHandler;
import com.vn.belvalio.guitar.modules.OrientationDetector;

import java.util.HashMap;

public class VideoLessonPlayerFullScreenActivity extends AppCompatActivity implements OrientationDetector.OnOrientationChangeListener,
        AppHandler.OnRunActionListener, View.OnClickListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        Runnable, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnErrorListener {

    /**
     * How long, in ms, the actionbar stays up after a touch or after the video is prepared.
     */
    private static final int TIME_SHOW_ACTIONBAR = 3000;
    /**
     * Interval, in ms, at which the playing position is read into timePlayingCurrent.
     */
    private static final int TIME_GET_VIDEO_TIME_PLAYING = 1000;
    /**
     * Action codes given to the two AppHandler timers and dispatched by onRunAction.
     */
    private static final int ACTION_HIDE_ACTIONBAR = 1;
    private static final int ACTION_TIME_PLAYING_VIDEO = 2;
    private VideoView vContent;
    private MediaController mediaController;
    private ProgressDialog progressDialog;
    private View vActionbar;
    private AppHandler showActionbarTimer;
    private AppHandler videoPlayingTimer;
    /**
     * Last polled position in ms. -1 means no position has been recorded, so onResume neither
     * seeks nor resumes.
     */
    private int timePlayingCurrent;
    private OrientationDetector orientationDetector;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_player_full_screen);
        vContent = findViewById(R.id.activity_video_player_full_screen_vContent);
        vActionbar = findViewById(R.id.activity_video_player_full_screen_vActionbar);
        TextView tvName = findViewById(R.id.activity_video_player_full_screen_tvName);
        View btBack = findViewById(R.id.activity_video_player_full_screen_ibtBlack);
        btBack.setOnClickListener(this);
        mediaController = new MediaController(this);
        mediaController.setEnabled(true);
        mediaController.setAnchorView(vContent);
        vContent.setMediaController(mediaController);
        vContent.setOnPreparedListener(this);
        vContent.setOnCompletionListener(this);
        vContent.setOnErrorListener(this);
        videoPlayingTimer = new AppHandler();
        showActionbarTimer = new AppHandler();
        videoPlayingTimer.setAction(ACTION_TIME_PLAYING_VIDEO);
        showActionbarTimer.setAction(ACTION_HIDE_ACTIONBAR);
        videoPlayingTimer.setOnRunActionListener(this);
        showActionbarTimer.setOnRunActionListener(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.text_label_loading));
        progressDialog.setCancelable(false);
        Intent intent = getIntent();
        String name = intent.getStringExtra("name");
        Uri data = intent.getData();
        // Start position in ms from the caller, or 0 when the extra is absent.
        int timePlaying = intent.getIntExtra("index", 0);
        vContent.setVideoURI(data);
        tvName.setText(name);
        // Playback starts once the seek completes. VideoView skips a seek to 0 once prepared, so
        // position 0 seeks to 1 ms.
        vContent.seekTo(Math.max(timePlaying, 1));
        // onResume runs right after onCreate, so -1 keeps it from seeking before any position has
        // been polled.
        timePlayingCurrent = -1;
        orientationDetector = new OrientationDetector(this);
        orientationDetector.setOnOrientationChangeListener(this);

    }

    /**
     * Each touch shows the actionbar and posts a hide that fires 3000 ms later.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        vActionbar.setVisibility(View.VISIBLE);
        showActionbarTimer.postDelay(ACTION_HIDE_ACTIONBAR, TIME_SHOW_ACTIONBAR);
        return super.onTouchEvent(event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        orientationDetector.disable();
        if (videoPlayingTimer != null) {
            videoPlayingTimer.removeDelayAction();
        }
        vContent.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        orientationDetector.enable();
        // Resumes from the polled position. A seek here also reaches onSeekComplete, which
        // restarts playback and polling.
        if (timePlayingCurrent != -1) {
            vContent.seekTo(timePlayingCurrent);
            vContent.resume();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (vContent != null) {
            vContent.stopPlayback();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        progressDialog = null;
        vContent = null;
        mediaController = null;
        vActionbar = null;
        orientationDetector = null;
    }

    @Override
    public void onBackPressed() {
        // Stays 0 when vContent is already gone after onDestroy.
        int timePlaying = 0;
        if (vContent != null) {
            // Reads the position before stopPlayback, which releases the player. For example,
            // leaving 42 s in returns 42000.
            timePlaying = vContent.getCurrentPosition();
            vContent.pause();
            vContent.stopPlayback();
            showActionbarTimer.removeDelayAction();
        }
        Intent intent = new Intent();
        intent.putExtra("index", timePlaying);
        // Result code 100, with the position in ms under "index", is the contract for the caller.
        setResult(100, intent);
        finish();
    }


    @Override
    public void onClick(View view) {
        // The only registered click is the back button, which behaves like system back so the
        // position is still returned.
        onBackPressed();
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // Registered here, before VideoView carries out the seek requested in onCreate, so
        // onSeekComplete fires and starts playback.
        mediaPlayer.setOnSeekCompleteListener(this);
        if (!isFinishing()) {
            progressDialog.dismiss();
            showActionbarTimer.postDelay(ACTION_HIDE_ACTIONBAR, TIME_SHOW_ACTIONBAR);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Reset so a later onResume does not seek back to the end.
        timePlayingCurrent = -1;
        vActionbar.setVisibility(View.VISIBLE);
        // The lesson id defaults to -1 when the extra is missing.
        int id = getIntent().getIntExtra("id", -1);
        if (Account.getInstance().isLoggedIn()) {
            sendInfoVideoPlayCompleted(id);
        }

    }

    @Override
    public void run() {
        // Guards the hide timer firing after onDestroy has cleared the views.
        if (vActionbar != null) {
            mediaController.hide();
            vActionbar.setVisibility(View.GONE);
        }
    }

    /**
     * Posts a "watching" notice with the lesson id as a query parameter and an empty body. The
     * null listener means the reply is not handled.
     */
    private void sendInfoVideoPlaying(int id) {
        DataManager dataManager = DataManager.getInstance();
        RequestServer requestServer = new RequestServer();
        HashMap<String, String> paramsQuery = new HashMap<>();
        paramsQuery.put("id", String.valueOf(id));
        requestServer.paramsQuery = paramsQuery;
        requestServer.method = RequestServer.Method.POST;
        HashMap<String, String> paramsBody = new HashMap<>();
        requestServer.paramsBody = paramsBody;
        requestServer.path = RequestServer.Path.LESSON_WATCHING;
        dataManager.loadData(requestServer, null);
    }

    /**
     * Same request shape as sendInfoVideoPlaying, sent to the "watched" path.
     */
    private void sendInfoVideoPlayCompleted(int id) {
        DataManager dataManager = DataManager.getInstance();
        RequestServer requestServer = new RequestServer();
        HashMap<String, String> paramsQuery = new HashMap<>();
        paramsQuery.put("id", String.valueOf(id));
        requestServer.paramsQuery = paramsQuery;
        requestServer.method = RequestServer.Method.POST;
        HashMap<String, String> paramsBody = new HashMap<>();
        requestServer.paramsBody = paramsBody;
        requestServer.path = RequestServer.Path.LESSON_WATCHED;
        dataManager.loadData(requestServer, null);
    }


    @Override
    public void onSeekComplete(MediaPlayer mediaPlayer) {
        vContent.start();
        videoPlayingTimer.postDelay(ACTION_TIME_PLAYING_VIDEO, TIME_GET_VIDEO_TIME_PLAYING);
        int id = getIntent().getIntExtra("id", -1);
        sendInfoVideoPlaying(id);
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        Toast.makeText(this, R.string.text_msg_load_video_error, Toast.LENGTH_SHORT).show();
        progressDialog.dismiss();
        // Returning true marks the error as handled, so VideoView shows no error dialog of its
        // own.
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rotating to portrait leaves the screen the same way back does.
        if (Configuration.ORIENTATION_PORTRAIT == newConfig.orientation) {
            onBackPressed();
        }
    }

    @Override
    public void onRunAction(int action) {
        switch (action) {
            case ACTION_HIDE_ACTIONBAR: {
                run();
            }
            break;
            case ACTION_TIME_PLAYING_VIDEO: {
                // Polling re-posts itself before reading the position, so it repeats every 1000 ms
                // until onPause removes it.
                if (videoPlayingTimer != null) {
                    videoPlayingTimer.postDelay(ACTION_TIME_PLAYING_VIDEO, TIME_GET_VIDEO_TIME_PLAYING);
                }
                if (vContent != null) {
                    timePlayingCurrent = vContent.getCurrentPosition();
                }
            }
            break;
        }
    }

    @Override
    public void onOrientationChanged(int orientation) {
        // The same exit, driven by the orientation detector, which is enabled only between
        // onResume and onPause.
        if (Configuration.ORIENTATION_PORTRAIT == orientation) {
            onBackPressed();
        }
    }

}
