/*
 * A bottom sheet for writing a comment, showing the signed-in user's name and round avatar above
 * the input. Subclasses decide how to send: onClick passes the "id" argument and the typed text to
 * sendComment. The server's answer must come back to onLoadDataComplete. On success the sheet
 * builds a local Comment from the account and the sent text, clears the field and gives the
 * comment to the listener; it stays open whether or not the send worked.
 */
package com.vn.belvalio.guitar.dialogs;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
import com.vn.belvalio.guitar.R;
import com.vn.belvalio.guitar.interfaces.OnLoadDataCompleteListener;
import com.vn.belvalio.guitar.models.Account;
import com.vn.belvalio.guitar.models.Comment;
import com.vn.belvalio.guitar.models.RequestServer;

import jp.wasabeef.picasso.transformations.CropCircleTransformation;

public abstract class SendCommentDialog extends BottomSheetDialogFragment implements View.OnClickListener, OnLoadDataCompleteListener, TextView.OnEditorActionListener {

    private EditText edtComment;
    /**
     * The text last sent; the local comment shows it, not what the field holds by the answer.
     */
    private String messageSent;
    private OnSendCommentCompleteListener onSendCommentCompleteListener;

    public void setOnSendCommentCompleteListener(OnSendCommentCompleteListener onSendCommentCompleteListener) {
        this.onSendCommentCompleteListener = onSendCommentCompleteListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.AppBottomSheetDialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.view_dialog_send_comment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImageView imvAvatar = view.findViewById(R.id.view_dialog_send_comment_imvAvatar);
        edtComment = view.findViewById(R.id.view_dialog_send_comment_edtComment);
        view.findViewById(R.id.view_dialog_send_comment_btSend).setOnClickListener(this);

        TextView tvName = view.findViewById(R.id.view_dialog_send_comment_tvName);

        Transformation transformation = new CropCircleTransformation();
        // The user is read each time the view is built, so the header shows the current account;
        // pathAvatar is loaded through Picasso with a circular crop.
        Account.User account = Account.getInstance().getUser();
        tvName.setText(account.name);

        Picasso.get()
                .load(account.pathAvatar)
                .transform(transformation)
                .placeholder(R.drawable.ic_loading_color_256dp)
                .error(R.drawable.img_image_unavailable)
                .into(imvAvatar);

        edtComment.setOnEditorActionListener(this);
    }

    /**
     * Receives the "id" argument, -1 when absent, and a non-empty message. An implementation must
     * send its request with this dialog as the OnLoadDataCompleteListener so the reply reaches
     * onLoadDataComplete.
     */
    protected abstract void sendComment(int id, String message);

    @Override
    public void onClick(View v) {
        String message = edtComment.getText().toString();
        if (message.isEmpty()) {
            Toast.makeText(getContext(), R.string.text_msg_enter_content, Toast.LENGTH_SHORT).show();
        } else {
            int id = getArguments().getInt("id", -1);
            messageSent = message;
            sendComment(id, message);
        }
    }

    @Override
    public void onLoadDataComplete(int statusCode, @NonNull RequestServer.Path path, @Nullable Object data) {
        if (isAdded()) {
            if (data != null) {
                String result = (String) data;
                // Success is any reply text that contains the character "1" anywhere, for example
                // "1" or {"result":1}. Any other text, or a null reply, shows the same error
                // toast.
                if (result.contains("1")) {
                    Account.User account = Account.getInstance().getUser();
                    Comment comment = new Comment();
                    comment.avatar = account.pathAvatar;
                    comment.message = messageSent;
                    // The local comment carries the device's current time in milliseconds, not a
                    // time from the server. Its avatar is pathAvatar, the same path the header
                    // loads.
                    comment.date = System.currentTimeMillis();
                    comment.name = account.name;
                    // The field is cleared only on success, so a failed send keeps the text for
                    // another try.
                    edtComment.setText(null);
                    if (onSendCommentCompleteListener != null) {
                        onSendCommentCompleteListener.onSendCommentCompleted(comment);
                    }
                } else {
                    Toast.makeText(getContext(), R.string.text_error_send_comment, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getContext(), R.string.text_error_send_comment, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (EditorInfo.IME_ACTION_SEND == actionId) {
            // The keyboard's send action runs the same check and send as the button; onClick never
            // reads its view, so null is passed.
            onClick(null);
            return true;
        }
        return false;
    }

    public interface OnSendCommentCompleteListener {
        void onSendCommentCompleted(Comment comment);
    }
}
