/*
 * Runs the login screen. It signs the user in through the shared Account singleton using one of
 * four sources: typed fields, name and password extras, remembered credentials, or a guest account
 * when the "skip" extra is set. Results come back through onLoginSuccess or onLoginError. On a
 * non-guest success the credentials are saved and remembered, and notification registration is
 * started if no token has been sent. A stored avatar is uploaded through FileUploader before
 * moving on to MainActivity, and also to PostVideoActivity when a "data" extra is present. A
 * progress dialog covers each login and upload, and callbacks that arrive once the activity is
 * finishing or destroyed are dropped.
 */
package com.vn.belvalio.guitar.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;
import com.vn.belvalio.guitar.R;
import com.vn.belvalio.guitar.constraints.KeyData;
import com.vn.belvalio.guitar.dialogs.ForgetPasswordDialog;
import com.vn.belvalio.guitar.models.Account;
import com.vn.belvalio.guitar.models.FileUpload;
import com.vn.belvalio.guitar.services.RegisterReceiveNotificationService;
import com.vn.belvalio.guitar.utils.OtherUtils;
import com.vn.belvalio.guitar.webservices.FileUploader;

import java.io.File;
import java.util.ArrayList;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener,
        Account.OnLoginListener, TextView.OnEditorActionListener, FileUploader.OnUploadFileCompleteListener {
    private EditText edtName, edtPass;
    /**
     * Shown by checkLogin and by checkActionContinue before an upload, and dismissed by the login
     * and upload callbacks; it is nulled in onDestroy, which is why those callbacks first check
     * isFinishing and isDestroyed.
     */
    private ProgressDialog progressDialog;
    private static final String TAG = "LoginActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ImageView imvBackground = findViewById(R.id.activity_login_imvBackground);
        edtPass = findViewById(R.id.activity_login_edtPass);
        edtName = findViewById(R.id.activity_login_edtName);
        View ibtBack = findViewById(R.id.activity_login_ibtBack);
        View btGo = findViewById(R.id.activity_login_btGo);
        View btCreateNew = findViewById(R.id.activity_login_btCreateNew);
        View btForgetPass = findViewById(R.id.activity_login_btForgetPassword);
        ibtBack.setOnClickListener(this);
        btGo.setOnClickListener(this);
        btCreateNew.setOnClickListener(this);
        btForgetPass.setOnClickListener(this);
        Picasso.get().load(R.drawable.img_background_register_login)
                .placeholder(R.drawable.ic_loading_color_256dp)
                .error(R.drawable.img_image_unavailable)
                .into(imvBackground);
        edtPass.setOnEditorActionListener(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.text_label_loading));
        // The user cannot dismiss the dialog, so it stays up until a login or upload callback
        // dismisses it.
        progressDialog.setCancelable(false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Intent onGetIntent = getIntent();
        boolean isSkip = onGetIntent.getBooleanExtra("skip", false);
        if (isSkip) {
            Account account = Account.getInstance();
            // The listener is registered before genGuestUser so that its result reaches
            // onLoginSuccess here.
            account.setOnLoginListener(this);
            account.genGuestUser();
        } else {
            String userName = onGetIntent.getStringExtra(KeyData.KEY_ACCOUNT_NAME);
            String pass = onGetIntent.getStringExtra(KeyData.KEY_ACCOUNT_PASS);
            if (userName != null && pass != null) {
                edtName.setText(userName);
                edtPass.setText(pass);
                checkLogin(userName, pass);
            } else {
                Account account = Account.getInstance();
                boolean isRemember = account.isRemember();
                if (isRemember) {
                    userName = account.getUserName();
                    pass = account.getPassword();
                    if (userName != null && !userName.isEmpty() && pass != null && !pass.isEmpty()) {
                        edtName.setText(userName);
                        edtPass.setText(pass);
                        checkLogin(userName, pass);
                    } else {
                        // The remember flag is set but the stored name or password is missing or
                        // empty, so the stored account is cleared instead of attempting a login.
                        account.removeAccount();
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The system back key takes the same path as the on-screen back button.
        onClick(findViewById(R.id.activity_login_ibtBack));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_login_ibtBack:
                final Intent onGetIntent = getIntent();
                // With no "index" extra the value is -1, and SplashActivity is started before
                // finishing. With any other value the screen only finishes, returning to whatever
                // started it.
                final int index = onGetIntent.getIntExtra("index", -1);
                if (index == -1)
                    startActivity(new Intent(this, SplashActivity.class));
                finish();
                break;
            case R.id.activity_login_btGo:
                checkLogin(edtName.getText().toString(), edtPass.getText().toString());
                break;
            case R.id.activity_login_btCreateNew: {
                Intent intent = new Intent(this, RegisterActivity.class);
                intent.putExtra("name", KeyData.ACTIVITY_LOGIN);
                startActivity(intent);
                finish();
                break;
            }
            case R.id.activity_login_btForgetPassword: {
                ForgetPasswordDialog dialog = new ForgetPasswordDialog();
                dialog.show(getSupportFragmentManager(), ForgetPasswordDialog.class.getSimpleName());
                break;
            }
        }
    }

    /**
     * An empty name or password only shows a toast and sends no request. Otherwise the dialog is
     * shown and this activity is registered as the listener before login, so the result returns
     * here.
     */
    private void checkLogin(String name, String pass) {
        if (!name.isEmpty() && !pass.isEmpty()) {
            progressDialog.show();
            Account account = Account.getInstance();
            account.setOnLoginListener(this);
            account.login(name, pass);
        } else {
            Toast.makeText(this, R.string.text_msg_name_or_pass_is_empty, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        edtPass = edtName = null;
        progressDialog.dismiss();
        progressDialog = null;
    }

    @Override
    public void onLoginSuccess(Account.User user) {
        if (isFinishing() || isDestroyed()) return;
        OtherUtils otherUtils = OtherUtils.getInstance();
        otherUtils.hideKeyBoard(edtName);
        otherUtils.hideKeyBoard(edtPass);
        progressDialog.dismiss();
        Intent onGetIntent = getIntent();
        String data = onGetIntent.getStringExtra("data");
        // A guest login with a "data" extra only shows a toast asking for a real login and stays
        // on this screen. Without that extra it opens MainActivity with NEW_TASK and CLEAR_TOP.
        if (user.isGuest) {
            if (data != null)
                Toast.makeText(getApplicationContext(), R.string.text_msg_request_login_to_share, Toast.LENGTH_SHORT).show();
            else {
                Intent intent = new Intent(this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        } else {
            Account account = Account.getInstance();
            // Saves the field contents rather than the login arguments. Every non-guest path fills
            // the fields before calling checkLogin, so they hold the values that were used.
            account.saveAccount(edtName.getText().toString(), edtPass.getText().toString());
            account.remember(true);
            String pathAvatar = account.getAvatar();
            boolean isSent = account.isSentTokenFCM();
            // Notification registration is started only while the account reports that no FCM
            // token has been sent.
            if (!isSent)
                registerReceiveNotification();
            checkActionContinue(user, pathAvatar, data);
        }
    }

    /**
     * With no avatar path it opens MainActivity, stacks PostVideoActivity on top when there is
     * share data, and finishes. With a path it points the user's avatar at that file and uploads
     * it. The upload callback calls this method again with a null path, so the second pass always
     * navigates.
     */
    private void checkActionContinue(Account.User user, String pathAvatar, String data) {
        if (pathAvatar == null) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            if (data != null) {
                Intent intentData = new Intent(this, PostVideoActivity.class);
                intentData.putExtra("data", data);
                startActivity(intentData);
            }
            finish();
        } else {
            progressDialog.show();
            user.pathAvatar = Uri.fromFile(new File(pathAvatar));
            uploadAvatar(pathAvatar);
        }
    }

    private void registerReceiveNotification() {
        Intent intent = new Intent(this, RegisterReceiveNotificationService.class);
        startService(intent);
    }

    @Override
    public void onLoginError(int error) {
        if (isFinishing() || isDestroyed()) return;
        progressDialog.dismiss();
        Account account = Account.getInstance();
        // Clearing the remember flag stops onStart from retrying the same stored credentials. The
        // error code is used as a string resource id for the toast.
        account.remember(false);
        Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (EditorInfo.IME_ACTION_DONE == actionId) {
            checkLogin(edtName.getText().toString(), edtPass.getText().toString());
            return true;
        }
        return false;
    }

    /**
     * Wraps the single avatar file in a FileUpload and sends it to the "UpLoadAvatar" path. The
     * outcome arrives in onUploadFileComplete.
     */
    private void uploadAvatar(String pathAvatar) {
        FileUpload fileUpload = new FileUpload();
        ArrayList<File> files = new ArrayList<>(1);
        files.add(new File(pathAvatar));
        fileUpload.files = files;
        FileUploader uploader = new FileUploader();
        uploader.setFileUpload(fileUpload);
        uploader.setOnUploadFileCompleteListener(this);
        uploader.setPath("UpLoadAvatar");
        uploader.start();
    }

    @Override
    public void onUploadFileComplete(boolean error, String data) {
        if (isFinishing() || isDestroyed()) return;
        progressDialog.dismiss();
        // A finished upload drops the stored avatar; then it goes on as with no stored avatar, in
        // both cases.
        if (!error) {
            Account.getInstance().removeAvatar();
        }
        // A null avatar path makes checkActionContinue navigate whether or not the upload failed.
        // After a failure the stored avatar is kept, so onLoginSuccess finds it again on the next
        // login.
        checkActionContinue(Account.getInstance().getUser(), null, getIntent().getStringExtra("data"));
    }
}
