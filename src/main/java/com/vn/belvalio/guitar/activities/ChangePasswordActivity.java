/*
 * Lets a logged-in user change their password. The user's input is checked locally before it is
 * posted to UPDATE_PASSWORD through DataManager, and the reply comes back through
 * onLoadDataComplete. A blocking progress dialog is shown just before the request and dismissed
 * when the reply arrives. On success the fields are cleared and Account stores the new password.
 */
package com.vn.belvalio.guitar.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.vn.belvalio.guitar.R;
import com.vn.belvalio.guitar.interfaces.OnLoadDataCompleteListener;
import com.vn.belvalio.guitar.managers.DataManager;
import com.vn.belvalio.guitar.models.Account;
import com.vn.belvalio.guitar.models.RequestServer;
import com.vn.belvalio.guitar.utils.OtherUtils;

import java.util.HashMap;

public class ChangePasswordActivity extends AppCompatActivity implements OnLoadDataCompleteListener, View.OnClickListener, TextView.OnEditorActionListener {
    private EditText edtPassCurrent;
    private EditText edtPassNew;
    private EditText edtRePassNew;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        edtPassCurrent = findViewById(R.id.activity_change_password_edtPassCurrent);
        edtPassNew = findViewById(R.id.activity_change_password_edtPassNew);
        edtRePassNew = findViewById(R.id.activity_change_password_edtRePassNew);
        View btBack = findViewById(R.id.activity_change_password_ibtBlack);
        View btUpdate = findViewById(R.id.activity_change_password_btUpdate);
        btBack.setOnClickListener(this);
        btUpdate.setOnClickListener(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.text_label_loading));
        // Not cancelable, so the user cannot send a second request while the first is waiting for
        // its callback.
        progressDialog.setCancelable(false);
        edtRePassNew.setOnEditorActionListener(this);

    }

    @Override
    protected void onStart() {
        super.onStart();


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        edtPassCurrent = null;
        edtRePassNew = null;
        edtPassNew = null;
        // Dismissing here keeps the dialog's window from outliving the activity; the callback's
        // isFinishing/isDestroyed guard stops it from touching these fields once they are nulled.
        progressDialog.dismiss();
        progressDialog = null;
    }

    @Override
    public void onLoadDataComplete(int statusCode, RequestServer.Path path, Object response) {
        if (isFinishing() || isDestroyed()) return;

        if (RequestServer.Path.UPDATE_PASSWORD == path) {
            progressDialog.dismiss();
            if (response == null) {
                Toast.makeText(this, R.string.text_msg_no_data_response_from_server, Toast.LENGTH_SHORT).show();
            } else {
                String result = (String) response;
                // Any reply text that contains the character 1 counts as success, for example "1";
                // any other non-null text shows the error toast.
                if (result.contains("1")) {
                    // Read before the fields are cleared, because setText(null) on the next lines
                    // would empty it.
                    String passNew = edtPassNew.getText().toString();
                    edtRePassNew.setText(null);
                    edtPassNew.setText(null);
                    edtPassCurrent.setText(null);
                    Account.getInstance().updatePassword(passNew);
                    Toast.makeText(this, R.string.text_label_change_pass_success, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, R.string.text_msg_error_change_pass, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The back button is the only other registered view, so any click that is not Update
        // finishes the screen.
        if (R.id.activity_change_password_btUpdate == v.getId())
            checkUpdatePassword();
        else
            finish();
    }

    /**
     * Checks run in order and only the first failure is reported. For example, an empty current
     * password hides all later messages. The match check uses case-sensitive equals, so "abc" and
     * "abC" are rejected.
     */
    private void checkUpdatePassword() {
        String passCurrent = edtPassCurrent.getText().toString();
        String passNew = edtPassNew.getText().toString();
        String rePassNew = edtRePassNew.getText().toString();

        if (passCurrent.isEmpty()) {
            Toast.makeText(this, R.string.text_msg_pass_current_empry, Toast.LENGTH_SHORT).show();
        } else if (passNew.isEmpty()) {
            Toast.makeText(this, R.string.text_msg_pass_new_empty, Toast.LENGTH_SHORT).show();
        } else if (rePassNew.isEmpty()) {
            Toast.makeText(this, R.string.text_msg_re_pass_new_empty, Toast.LENGTH_SHORT).show();
        } else if (!passNew.equals(rePassNew)) {
            Toast.makeText(this, R.string.text_msg_re_new_pass_not_match, Toast.LENGTH_SHORT).show();
        } else {
            // Shown before the request starts; it is dismissed only in the UPDATE_PASSWORD branch
            // of the callback.
            progressDialog.show();
            OtherUtils otherUtils = OtherUtils.getInstance();
            otherUtils.hideKeyBoard(edtRePassNew);
            otherUtils.hideKeyBoard(edtPassNew);
            otherUtils.hideKeyBoard(edtPassCurrent);
            updatePassword(passCurrent, passNew, rePassNew);
        }
    }

    private void updatePassword(String oldPass, String newPass, String reNewPass) {
        DataManager dataManager = DataManager.getInstance();
        HashMap<String, String> map = new HashMap<>();
        map.put("OldPassword", oldPass);
        map.put("NewPassword", newPass);
        map.put("ConfirmPassword", reNewPass);
        RequestServer requestServer = new RequestServer();
        requestServer.method = RequestServer.Method.POST;
        requestServer.paramsBody = map;
        requestServer.path = RequestServer.Path.UPDATE_PASSWORD;
        // Passing this activity as the listener routes the reply to onLoadDataComplete with path
        // UPDATE_PASSWORD.
        dataManager.loadData(requestServer, this);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The Done key on the confirmation field runs the same validation as the Update button;
        // returning true consumes the key so nothing else handles it.
        if (EditorInfo.IME_ACTION_DONE == actionId) {
            checkUpdatePassword();
            return true;
        }
        return false;
    }
}
