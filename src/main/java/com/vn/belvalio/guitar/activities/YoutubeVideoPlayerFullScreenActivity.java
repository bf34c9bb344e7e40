/*
 * Plays one video full screen inside a player fragment, starting from the video id and position
 * passed in the launching intent, and returns the current position to the caller when the
 * fragment's full-screen toggle is pressed. onCreate registers this activity as both fragment
 * listeners; the fragment later calls onReadyPlayVideo to load the video and
 * onSelectPlayFullScreen to leave. The "index" extra carries the position in both directions.
 */
package com.vn.belvalio.guitar.activities;

import android.content.Intent;
import android.os.Bundle;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.vn.belvalio.guitar.R;
import com.vn.belvalio.guitar.fragments.YoutubeVideoPlayerFragment;

public class YoutubeVideoPlayerFullScreenActivity extends AppActivity implements YoutubeVideoPlayerFragment.OnSelectPlayFullScreenListener, YoutubeVideoPlayerFragment.OnReadyPlayVideoListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube_video_player_full_screen);

        // The layout must declare this fragment under this id, because the result is used without
        // a null check.
        YoutubeVideoPlayerFragment videoPlayerFragment = (YoutubeVideoPlayerFragment) getSupportFragmentManager().findFragmentById(R.id.activity_youtube_video_player_full_screen_frVideoPlayer);
        videoPlayerFragment.setOnSelectPlayFullScreenListener(this);
        videoPlayerFragment.setOnReadyPlayVideoListener(this);
    }

    @Override
    public void onSelectPlayFullScreen(YouTubePlayer youTubePlayer, String id, int timePlaying) {
        youTubePlayer.pause();

        Intent returnIntent = new Intent();
        returnIntent.putExtra("index", timePlaying);
        // The result code is 100 rather than RESULT_OK, so the caller must check for 100 before
        // reading "index" to resume at the same position.
        setResult(100, returnIntent);
        finish();
    }

    @Override
    public void onReadyPlayVideo(YouTubePlayer youTubePlayer) {
        Intent intent = getIntent();
        String id = intent.getStringExtra("id");
        // A missing "index" extra defaults to 0, so playback starts at the beginning.
        int timePlaying = intent.getIntExtra("index", 0);
        youTubePlayer.loadVideo(id, timePlaying);
    }
}
