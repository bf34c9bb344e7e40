/*
 * Keeps link navigation inside the WebView by loading each requested URL in the same view. It also
 * forwards page start and finish events to an optional listener after the base class has handled
 * them.
 */
package com.vn.belvalio.guitar.modules;

import android.graphics.Bitmap;
import android.os.Build;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.RequiresApi;

public class AppWebViewClient extends WebViewClient {

    private OnPageLoadListener onPageLoadListener;

    public AppWebViewClient() {}

    public void setOnPageLoadListener(OnPageLoadListener onPageLoadListener) {
        this.onPageLoadListener = onPageLoadListener;
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true after loading the URL here marks the navigation as handled, so the link
        // is not passed to another app.
        view.loadUrl(url);
        return true;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Same handling for the request-based callback, which supplies the URL as a Uri that is
        // turned back into a string.
        view.loadUrl(request.getUrl().toString());
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // The listener is optional; with none set, only the base behaviour runs.
        if (onPageLoadListener != null) {
            onPageLoadListener.onPageStartedLoad(view, url);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (onPageLoadListener != null) {
            onPageLoadListener.onPageFinishedLoad(view, url);
        }
    }

    public interface OnPageLoadListener {
        public void onPageStartedLoad(WebView view, String url);
        public void onPageFinishedLoad(WebView view, String url);
    }
}
