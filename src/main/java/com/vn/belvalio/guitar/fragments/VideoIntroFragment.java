/*
 * Plays an introduction video whose address is fetched from the server. Each onStart sends a
 * VIDEO_INTRO request, and the link in the reply's JSON is set on the VideoView and started. The
 * URI is then stored as the view's tag, which is the flag that onPause and onResume check. Pausing
 * and restarting therefore touch the player only after a video has been assigned. The progress
 * view stays visible until the player reports that it is prepared.
 */
package com.vn.belvalio.guitar.fragments;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;

import com.vn.belvalio.guitar.R;
import com.vn.belvalio.guitar.interfaces.OnLoadDataCompleteListener;
import com.vn.belvalio.guitar.managers.DataManager;
import com.vn.belvalio.guitar.models.RequestServer;

import java.util.HashMap;

import org.json.JSONObject;

public class VideoIntroFragment extends Fragment implements MediaPlayer.OnPreparedListener, OnLoadDataCompleteListener {
    // Views
    private VideoView vvContent;
    private View vProgress;
    /**
     * Created in onCreate and anchored to each new VideoView in onViewCreated.
     */
    private MediaController mediaController;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mediaController = new MediaController(getContext());
        mediaController.setEnabled(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video_intro, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        vvContent = view.findViewById(R.id.fragment_video_intro_vvContent);
        vProgress = view.findViewById(R.id.fragment_video_intro_pbVideo);
        mediaController.setAnchorView(vvContent);
        vvContent.setMediaController(mediaController);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so returning to this screen fetches the link again and restarts the
        // video from the beginning.
        loadVideoIntro();
    }

    private void loadVideoIntro() {
        DataManager dataManager = DataManager.getInstance();
        RequestServer requestServer = new RequestServer();
        requestServer.path = RequestServer.Path.VIDEO_INTRO;
        requestServer.method = RequestServer.Method.POST;
        requestServer.paramsBody = new HashMap<>();
        dataManager.loadData(requestServer, this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The tag stays null until a link has been parsed, so nothing is paused before the reply
        // arrives.
        if (vvContent.getTag() != null) {
            vvContent.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (vvContent.getTag() != null) {
            vvContent.start();
        }
    }

    public void hideMediaController() {
        // Guarded because onDestroy clears the field, and this public method can be called from
        // outside.
        if (mediaController != null) {
            mediaController.hide();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        vProgress = null;
        vvContent = null;
        mediaController = null;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // This listener is registered in parseDataVideoIntro, so it fires only for the fetched
        // video.
        vProgress.setVisibility(View.GONE);
    }

    @Override
    public void onLoadDataComplete(int statusCode, RequestServer.Path path, Object data) {
        if (!isAdded()) return;
        if (RequestServer.Path.VIDEO_INTRO == path) {
            if (data == null) {
                Toast.makeText(getContext(), R.string.text_msg_no_data, Toast.LENGTH_SHORT).show();
            } else {
                parseDataVideoIntro((String) data);
            }
        }
    }

    private void parseDataVideoIntro(String data) {
        try {
            JSONObject jRoot = new JSONObject(data);
            Uri uri = Uri.parse(jRoot.optString("sLink"));
            // The link comes from the sLink field of the reply.
            vvContent.setVideoURI(uri);
            vvContent.setOnPreparedListener(this);
            vvContent.start();
            // Set after start, so onPause and onResume act only once a video exists.
            vvContent.setTag(uri);
        } catch (Exception e) {
            // A malformed reply is only logged, and the progress view then stays visible.
            e.printStackTrace();
        }
    }
}
