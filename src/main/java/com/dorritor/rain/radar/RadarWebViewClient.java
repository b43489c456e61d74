/*
 * Drives the radar screen's loading state from WebView page events. A started page hides the
 * WebView, shows the progress layout and starts the activity's timeout; a finished page reverses
 * that and removes the pending timeout. Errors are only passed to the default handler.
 */
package com.dorritor.rain.radar;

import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class RadarWebViewClient extends WebViewClient {
    final RadarActivity activity;

    RadarWebViewClient(RadarActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        activity.webView.setVisibility(View.GONE);
        activity.progressLayout.setVisibility(View.VISIBLE);
        activity.scheduleTimeout();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        activity.progressLayout.setVisibility(View.GONE);
        activity.webView.setVisibility(View.VISIBLE);
        // Creates the handler if none exists yet, so that removeCallbacks always has a handler to
        // act on.
        if (activity.handler == null)
            activity.handler = new Handler();

        activity.handler.removeCallbacks(activity.timeoutTask);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
    }
}
