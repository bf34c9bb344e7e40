/*
 * Shows a user-posted YouTube video with its author, description and comments. onCreate fills the
 * views from intent extras and wires up the comments and player fragments declared in the layout.
 * Once the player fragment is ready, the video id is cut from the last path segment of the "data"
 * link. A full-screen request pauses the embedded player and opens
 * YoutubeVideoPlayerFullScreenActivity for a result. A returned position is then sought in the
 * fragment. Commenting requires login, and a sent comment is appended to the comments fragment.
 */
package com.vn.belvalio.guitar.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.squareup.picasso.Picasso;
import com.vn.belvalio.guitar.R;
import com.vn.belvalio.guitar.dialogs.NotificationLoginDialog;
import com.vn.belvalio.guitar.dialogs.SendCommentDialog;
import com.vn.belvalio.guitar.dialogs.SendCommentVideoDialog;
import com.vn.belvalio.guitar.fragments.CommentsFragment;
import com.vn.belvalio.guitar.fragments.YoutubeVideoPlayerFragment;
import com.vn.belvalio.guitar.models.Account;
import com.vn.belvalio.guitar.models.Comment;

import jp.wasabeef.picasso.transformations.CropCircleTransformation;

public class VideoUserActivity extends AppCompatActivity implements View.OnClickListener,
        YoutubeVideoPlayerFragment.OnReadyPlayVideoListener,
        SendCommentDialog.OnSendCommentCompleteListener,
        YoutubeVideoPlayerFragment.OnSelectPlayFullScreenListener {
    /**
     * Matches the full-screen launch to its result in onActivityResult.
     */
    private static final int REQUEST_CODE_PLAY_FULL_SCREEN = 123;
    private View vComments;
    private View vDesc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_user);
        ImageView imvAvatarAuthor = findViewById(R.id.activity_video_user_imvAvatarAuthor);
        ImageView imvAvatar = findViewById(R.id.activity_video_user_imvAvatar);
        TextView tvNameAuthor = findViewById(R.id.activity_video_user_tvNameAuthor);
        TextView tvPublish = findViewById(R.id.activity_video_user_tvPublish);
        TextView tvDesc = findViewById(R.id.activity_video_user_tvDesc);
        vComments = findViewById(R.id.activity_video_user_vComment);
        vDesc = findViewById(R.id.activity_video_user_vDesc);
        View btBack = findViewById(R.id.activity_video_user_ibtBlack);
        btBack.setOnClickListener(this);
        View btExpandDesc = findViewById(R.id.activity_video_user_ibtExpandDesc);
        btExpandDesc.setOnClickListener(this);
        View btExpandComment = findViewById(R.id.activity_video_user_ibtExpandComment);
        btExpandComment.setOnClickListener(this);
        View btComment = findViewById(R.id.activity_video_user_btComment);
        btComment.setOnClickListener(this);
        Account.User user = Account.getInstance().getUser();
        Picasso picasso = Picasso.get();
        Intent intent = getIntent();
        // Video id, -1 when the extra is absent. It is used for loading comments and for posting
        // one.
        int id = intent.getIntExtra("id", -1);
        String name = intent.getStringExtra("name");
        String image = intent.getStringExtra("image");
        String desc = intent.getStringExtra("desc");
        tvNameAuthor.setText(name);
        tvDesc.setText(getString(R.string.text_label_description) + ":\n" + desc);
        tvPublish.setText(desc);
        picasso.load(Uri.parse(image))
                .transform(new CropCircleTransformation())
                .placeholder(R.drawable.ic_loading_color_256dp)
                .error(R.drawable.img_image_unavailable)
                .into(imvAvatarAuthor);
        // Loads the signed-in user's avatar next to the comment controls.
        picasso.load(user.pathAvatar)
                .transform(new CropCircleTransformation())
                .placeholder(R.drawable.ic_loading_color_256dp)
                .error(R.drawable.img_image_unavailable)
                .into(imvAvatar);
        FragmentManager fragmentManager=getSupportFragmentManager();
        // Both fragments are looked up by their layout ids. This one fetches the comments for this
        // video id.
        CommentsFragment frComment= (CommentsFragment) fragmentManager.findFragmentById(R.id.activity_video_user_frComment);
        frComment.loadCommentsVideo(id);
        YoutubeVideoPlayerFragment frVideoPlayer=(YoutubeVideoPlayerFragment)fragmentManager.findFragmentById(R.id.activity_video_user_frVideoPlayer);
        frVideoPlayer.setOnSelectPlayFullScreenListener(this);
        frVideoPlayer.setOnReadyPlayVideoListener(this);

    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        vDesc = null;
        vComments = null;
    }

    @Override
    public void onClick(View view) {
        // Any click not matched by id, in practice the back button, closes the screen.
        switch (view.getId()) {
            case R.id.activity_video_user_btComment: {
                if (Account.getInstance().isLoggedIn()) {
                    showCommentDialog();
                } else {
                    NotificationLoginDialog notificationLoginDialog = new NotificationLoginDialog();
                    notificationLoginDialog.show(getSupportFragmentManager(), NotificationLoginDialog.class.getSimpleName());
                }
            }
            break;
            case R.id.activity_video_user_ibtExpandComment: {
                // The selected flag means "collapsed". Unselected hides the section and marks it
                // selected, and the next click shows it again.
                vComments.setVisibility(!view.isSelected() ? View.GONE : View.VISIBLE);
                view.setSelected(!view.isSelected());
            }
            break;
            case R.id.activity_video_user_ibtExpandDesc: {
                vDesc.setVisibility(!view.isSelected() ? View.GONE : View.VISIBLE);
                view.setSelected(!view.isSelected());
            }
            break;
            default:
                finish();
                break;
        }
    }

    private void showCommentDialog() {
        Intent intent = getIntent();
        // The dialog reads the video id from its arguments. This activity, as listener, receives
        // the posted comment.
        int id = intent.getIntExtra("id", -1);
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        SendCommentVideoDialog dialog = new SendCommentVideoDialog();
        dialog.setOnSendCommentCompleteListener(this);
        dialog.setArguments(bundle);
        dialog.show(getSupportFragmentManager(), SendCommentVideoDialog.class.getSimpleName());
    }

    @Override
    public void onReadyPlayVideo(YouTubePlayer youTubePlayer) {
        Intent intent = getIntent();
        String data = intent.getStringExtra("data");
        // Keeps the text after the last "/", so a link ending in "/XYZ" loads "XYZ". With no "/",
        // the index is -1 and the whole string is used. Playback starts at 0 s.
        int index = data.lastIndexOf("/");
        youTubePlayer.loadVideo(data.substring(index + 1), 0);
    }


    @Override
    public void onSendCommentCompleted(Comment comment) {
        CommentsFragment commentsFragment = (CommentsFragment) getSupportFragmentManager()
                .findFragmentById(R.id.activity_video_user_frComment);
        commentsFragment.addComment(comment);
    }

    @Override
    public void onSelectPlayFullScreen(YouTubePlayer youTubePlayer, String data, int timePlaying) {
        youTubePlayer.pause();
        Intent intent = new Intent(this, YoutubeVideoPlayerFullScreenActivity.class);
        // The link goes under extra "id" and the current position under "index".
        intent.putExtra("id", data);
        intent.putExtra("index", timePlaying);
        startActivityForResult(intent, REQUEST_CODE_PLAY_FULL_SCREEN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_PLAY_FULL_SCREEN: {
                // Only result code 100 carries a position. It defaults to 0 when "index" is
                // missing.
                if (resultCode == 100) {
                    int timePlaying = data.getIntExtra("index", 0);
                    YoutubeVideoPlayerFragment fragment = (YoutubeVideoPlayerFragment) getSupportFragmentManager()
                            .findFragmentById(R.id.activity_video_user_frVideoPlayer);
                    fragment.seekTo(timePlaying);
                }
            }
            break;
        }
    }
}
