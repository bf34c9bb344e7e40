/*
 * Shows the web page given in extra "data" in a WebView, with the page title taken from extra
 * "name". AppWebViewClient reports page starts and finishes, which show and hide a loading dialog.
 * On destroy, the WebView's history, form data and cache are cleared before it is destroyed.
 */
package com.vn.belvalio.guitar.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.vn.belvalio.guitar.R;
import com.vn.belvalio.guitar.modules.AppWebViewClient;

public class WebContentActivity extends AppCompatActivity implements View.OnClickListener,
        AppWebViewClient.OnPageLoadListener {
    private WebView wvContent;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_content);
        View btBack = findViewById(R.id.activity_web_content_ibtBlack);
        btBack.setOnClickListener(this);
        TextView tvTitle = findViewById(R.id.activity_web_content_tvTitle);
        wvContent = findViewById(R.id.activity_web_content_wvContent);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.text_label_loading));
        progressDialog.setCancelable(false);
        AppWebViewClient webViewClient = new AppWebViewClient();
        webViewClient.setOnPageLoadListener(this);
        WebSettings setting = wvContent.getSettings();
        setting.setLoadsImagesAutomatically(true);
        setting.setAllowFileAccess(true);
        setting.setAllowContentAccess(true);
        // Pages opened from file URLs may not read other files or any other origin.
        setting.setAllowFileAccessFromFileURLs(false);
        setting.setAllowUniversalAccessFromFileURLs(false);
        setting.setDisplayZoomControls(true);
        setting.setJavaScriptEnabled(true);
        setting.setBlockNetworkImage(false);
        // Together with the wide viewport, scales pages out so their full width fits the screen.
        setting.setLoadWithOverviewMode(true);
        setting.setUseWideViewPort(true);
        // Replaces the default user agent with the fixed text "Android".
        setting.setUserAgentString("Android");
        Intent intent = getIntent();
        String url = intent.getStringExtra("data");
        String title = intent.getStringExtra("name");
        // Without a "data" extra, a fixed default address is loaded.
        if (url == null) {
            url = "http://signup.example/";
        }
        // Without a "name" extra, the title from the layout stays.
        if (title != null) {
            tvTitle.setText(title);
        }
        wvContent.setWebViewClient(webViewClient);
        wvContent.setWebChromeClient(new WebChromeClient());
        wvContent.loadUrl(url);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        progressDialog.dismiss();
        progressDialog = null;
        // destroy comes last because the WebView cannot be used after it.
        if (wvContent != null) {
            wvContent.clearHistory();
            wvContent.clearMatches();
            wvContent.clearFormData();
            wvContent.clearCache(true);
            wvContent.freeMemory();
            wvContent.removeAllViews();
            wvContent.destroy();
        }
        wvContent = null;

    }

    @Override
    public void onClick(View view) {
        finish();
    }

    @Override
    public void onPageStartedLoad(WebView view, String url) {
        // Shown at each page start, including redirects and link navigation, and dismissed when
        // that page finishes.
        progressDialog.show();
    }

    @Override
    public void onPageFinishedLoad(WebView view, String url) {
        progressDialog.dismiss();
    }

}
