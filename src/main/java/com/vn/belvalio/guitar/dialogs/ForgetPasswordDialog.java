/*
 * A bottom sheet that asks for an email address and posts it to the SEND_EMAIL_ADDRESS path. The
 * send button and the keyboard's send action both go through onClick. onClick rejects an empty
 * field and otherwise posts the address as the "Email" body field through DataManager, with this
 * sheet as the callback. onLoadDataComplete reads the JSON reply and either confirms and closes
 * the sheet or reports a failure.
 */
package com.vn.belvalio.guitar.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.vn.belvalio.guitar.R;
import com.vn.belvalio.guitar.interfaces.OnLoadDataCompleteListener;
import com.vn.belvalio.guitar.managers.DataManager;
import com.vn.belvalio.guitar.models.RequestServer;

import java.util.HashMap;

import org.json.JSONObject;

public class ForgetPasswordDialog extends BottomSheetDialogFragment implements View.OnClickListener, TextView.OnEditorActionListener, OnLoadDataCompleteListener {

    private EditText edtEmail;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bottom sheet theme has to be set in onCreate, before the dialog itself is built.
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.AppBottomSheetDialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.view_dialog_forget_password, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        edtEmail = view.findViewById(R.id.view_dialog_forget_password_edtEmail);
        view.findViewById(R.id.view_dialog_forget_password_btSend).setOnClickListener(this);
        edtEmail.setOnEditorActionListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        edtEmail = null;
    }

    @Override
    public void onClick(View v) {
        // The text is not trimmed, so a field holding only spaces counts as non-empty and is sent.
        String account = edtEmail.getText().toString();
        if (account.isEmpty()) {
            Toast.makeText(getContext(), R.string.text_error_email_is_empty, Toast.LENGTH_SHORT).show();
        } else {
            sendEmailAddress(account);
        }
    }

    private void sendEmailAddress(String account) {
        DataManager dataManager = DataManager.getInstance();
        RequestServer request = new RequestServer();
        HashMap<String, String> map = new HashMap<>();
        map.put("Email", account);
        request.paramsBody = map;
        request.method = RequestServer.Method.POST;
        request.path = RequestServer.Path.SEND_EMAIL_ADDRESS;
        dataManager.loadData(request, this);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only IME_ACTION_SEND is handled and consumed; other actions return false so the editor's
        // default handling runs. onClick never reads its view, so null is passed.
        if (EditorInfo.IME_ACTION_SEND == actionId) {
            onClick(null);
            return true;
        }
        return false;
    }

    @Override
    public void onLoadDataComplete(int statusCode, @NonNull RequestServer.Path path, @Nullable Object data) {
        // The reply is dropped once the sheet has left its host, because Toast and dismiss need an
        // attached fragment. Replies for other paths are ignored.
        if (isAdded()) {
            // Only a reply whose "value" is above 0 counts as sent; a failure keeps the sheet open
            // with its message.
            if (RequestServer.Path.SEND_EMAIL_ADDRESS == path) {
                // value starts at 0, so a null or unparsable reply, or one without "value", falls
                // into the failure branch. For example, {"value":1} closes the sheet and
                // {"value":0} keeps it open.
                int value = 0;
                try {
                    value = new JSONObject((String) data).optInt("value");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (value > 0) {
                    Toast.makeText(getContext(), R.string.text_msg_send_email_address_sucess, Toast.LENGTH_LONG).show();
                    dismiss();
                } else {
                    Toast.makeText(getContext(), R.string.text_error_send_data_to_server, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
