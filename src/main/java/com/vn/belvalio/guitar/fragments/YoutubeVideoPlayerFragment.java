/*
 * Embeds a YouTube player view and hands the player to a listener once it is ready. While a video
 * plays, it records the current video id and the current whole second from player events. A tap
 * routed to onClick, including the player's fullscreen button, passes the player, that id and that
 * second to the fullscreen listener. The view is released and the fields are cleared in onDestroy.
 */
package com.vn.belvalio.guitar.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.FullscreenListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.options.IFramePlayerOptions;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;
import com.vn.belvalio.guitar.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class YoutubeVideoPlayerFragment extends Fragment implements YouTubePlayerListener, View.OnClickListener {
    private YouTubePlayerView ytView;
    private OnReadyPlayVideoListener onReadyPlayVideoListener;
    private OnSelectPlayFullScreenListener onSelectPlayFullScreenListener;
    /**
     * Stays null until the player reports a video id through onVideoId.
     */
    private String idVideoPlaying;
    /**
     * Holds the last whole second the player reported, or -1 before any report.
     */
    private int timePlaying;
    /**
     * Set in onReady. It is null before that and after onDestroy, and while it is null seekTo does
     * nothing.
     */
    private YouTubePlayer youTubePlayer;

    public interface OnReadyPlayVideoListener{
        void onReadyPlayVideo(YouTubePlayer youTubePlayer);
    }

    public void setOnReadyPlayVideoListener(OnReadyPlayVideoListener onReadyPlayVideoListener) {
        this.onReadyPlayVideoListener = onReadyPlayVideoListener;
    }

    public void setOnSelectPlayFullScreenListener(OnSelectPlayFullScreenListener onSelectPlayFullScreenListener) {
        this.onSelectPlayFullScreenListener = onSelectPlayFullScreenListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These starting values tell a listener that no video and no time are known yet.
        timePlaying = -1;
        idVideoPlaying = null;
        youTubePlayer = null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_youtube_video_player,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ytView = view.findViewById(R.id.fragment_youtube_video_player_ytView);
        // Initializes the iframe player with this fragment as its event listener and with network
        // events handled by the view. Both the player controls and the fullscreen button are
        // enabled.
        ytView.initialize(this, true, new IFramePlayerOptions.Builder().controls(1).fullscreen(1).build());
        ytView.addFullscreenListener(new FullscreenListener() {
            @Override
            public void onEnterFullscreen(@NonNull View fullscreenView, @NonNull Function0<Unit> exitFullscreen) {
                // The fullscreen button is redirected to onClick, which reports the player, the
                // video id and the second to the fullscreen listener; exitFullscreen is never
                // called here.
                onClick(fullscreenView);
            }

            @Override
            public void onExitFullscreen() {
            }
        });
        // Ties the player view to this view's lifecycle, so it stops and resumes with the screen
        // and is released, and let go, when the view goes.
        getViewLifecycleOwner().getLifecycle().addObserver(ytView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releasing frees the player's view. The fields are then cleared so that seekTo and
        // onClick no longer reach the old player.
        ytView.release();
        ytView = null;
        youTubePlayer = null;
        idVideoPlaying = null;
    }

    public void seekTo(int second){
        if (youTubePlayer!=null) {
            // Playback resumes after the seek, so calling this while paused also starts playing.
            youTubePlayer.seekTo(second);
            youTubePlayer.play();
        }
    }
    @Override
    public void onCurrentSecond(@NonNull YouTubePlayer youTubePlayer, float second) {
        // The fraction is dropped, so 12.9 becomes 12.
        timePlaying = (int) second;
    }

    @Override
    public void onReady(@NonNull YouTubePlayer youTubePlayer) {
        // The player is stored first so that seekTo already works when the ready listener is told.
        this.youTubePlayer = youTubePlayer;
        youTubePlayer.addListener(this);
        if (onReadyPlayVideoListener!=null)
            onReadyPlayVideoListener.onReadyPlayVideo(youTubePlayer);
    }

    @Override
    public void onApiChange(@NonNull YouTubePlayer youTubePlayer) {
    }

    @Override
    public void onError(@NonNull YouTubePlayer youTubePlayer, @NonNull PlayerConstants.PlayerError playerError) {
    }

    @Override
    public void onPlaybackQualityChange(@NonNull YouTubePlayer youTubePlayer, @NonNull PlayerConstants.PlaybackQuality playbackQuality) {
    }

    @Override
    public void onPlaybackRateChange(@NonNull YouTubePlayer youTubePlayer, @NonNull PlayerConstants.PlaybackRate playbackRate) {
    }

    @Override
    public void onStateChange(@NonNull YouTubePlayer youTubePlayer, @NonNull PlayerConstants.PlayerState playerState) {
        // The player is paused explicitly when the video ends; all other states are ignored.
        if (PlayerConstants.PlayerState.ENDED == playerState)
            youTubePlayer.pause();
    }

    @Override
    public void onVideoDuration(@NonNull YouTubePlayer youTubePlayer, float v) {
    }

    @Override
    public void onVideoId(@NonNull YouTubePlayer youTubePlayer, @NonNull String videoId) {
        this.idVideoPlaying = videoId;
    }

    @Override
    public void onVideoLoadedFraction(@NonNull YouTubePlayer youTubePlayer, float v) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        // Before the player is ready, this passes a null player, a null id and -1.
        if (onSelectPlayFullScreenListener!=null)
            onSelectPlayFullScreenListener.onSelectPlayFullScreen(youTubePlayer,idVideoPlaying,timePlaying);
    }

    public interface OnSelectPlayFullScreenListener{
        void onSelectPlayFullScreen(YouTubePlayer youTubePlayer, String idVideoPlaying, int timePlaying);
    }
}
