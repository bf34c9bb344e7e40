/*
 * Shows the start screen with login, register and skip choices while the app configuration loads
 * behind a modal progress dialog. Once the configuration has loaded, a remembered account makes
 * the screen act as if login was tapped. A choice starts the next screen in a new task with the
 * top cleared, then finishes this one. Login and skip also forward text that was shared to the
 * app.
 */
package com.vn.belvalio.guitar.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;
import com.vn.belvalio.guitar.R;
import com.vn.belvalio.guitar.constraints.KeyData;
import com.vn.belvalio.guitar.managers.AppConfigManager;
import com.vn.belvalio.guitar.models.Account;

public class SplashActivity extends AppCompatActivity implements View.OnClickListener, AppConfigManager.OnLoadConfigCompleteListener {

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the window extend past the screen's decorations, so the background image can fill
        // the display.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        setContentView(R.layout.activity_splash);
        findViewById(R.id.activity_splash_btLogin).setOnClickListener(this);
        findViewById(R.id.activity_splash_btRegister).setOnClickListener(this);
        findViewById(R.id.activity_splash_btSkip).setOnClickListener(this);

        ImageView imvBackground = findViewById(R.id.activity_splash_imvBackground);
        Picasso.get().load(R.drawable.img_background_splash).placeholder(R.drawable.ic_loading_color_256dp).
                error(R.drawable.img_image_unavailable).into(imvBackground);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.text_label_loading));
        // Because the dialog cannot be cancelled, the buttons stay out of reach until
        // onLoadConfigCompleted dismisses it.
        progressDialog.setCancelable(false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        progressDialog.show();
        AppConfigManager appConfigManager = AppConfigManager.getInstance();
        // The listener is set on the shared manager before each load, so this screen receives the
        // result of the load it starts.
        appConfigManager.setOnLoadConfigCompleteListener(this);
        appConfigManager.loadConfig();
    }

    private String getTextShare() {
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();

        // Only a plain-text ACTION_SEND gives text; any other intent yields null, and null is
        // still put as the "data" extra.
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if ("text/plain".equals(type)) {
                return intent.getStringExtra(Intent.EXTRA_TEXT);
            }
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_splash_btRegister:
                Intent intentRegister = new Intent(this, RegisterActivity.class);
                intentRegister.putExtra("name", KeyData.ACTIVITY_SPLASH);
                intentRegister.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intentRegister);
                break;
            case R.id.activity_splash_btLogin:
                Intent intentLogin = new Intent(this, LoginActivity.class);
                intentLogin.putExtra("data", getTextShare());
                intentLogin.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intentLogin);
                break;
            case R.id.activity_splash_btSkip:
                Intent intentSkip = new Intent(this, LoginActivity.class);
                intentSkip.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Skip opens the same login screen as login and differs only by this extra.
                intentSkip.putExtra("skip", true);
                intentSkip.putExtra("data", getTextShare());
                startActivity(intentSkip);
                break;
        }
        // Runs for every click, even one forwarded from onLoadConfigCompleted, so this screen
        // closes after the next one starts.
        finish();
    }

    @Override
    public void onLoadConfigCompleted() {
        // A result that arrives after the screen began to finish is ignored, so the dialog is left
        // alone and no second screen is started.
        if (!isFinishing()) {
            progressDialog.dismiss();
            if (Account.getInstance().isRemember()) {
                // Reuses the login branch, so a remembered account bypasses the buttons and the
                // shared text is still passed on.
                onClick(findViewById(R.id.activity_splash_btLogin));
            }
        }
    }
}
