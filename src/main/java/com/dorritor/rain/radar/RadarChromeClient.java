/*
 * Shows the WebView's load progress as a percentage in the radar activity's progress text, so 45
 * becomes "45%". Any exception from updating the text is caught and ignored.
 */
package com.dorritor.rain.radar;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class RadarChromeClient extends WebChromeClient {
    final RadarActivity activity;

    RadarChromeClient(RadarActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        try {
            activity.progressText.setText(newProgress + "%");
        } catch (Exception e) {
        }
    }
}
