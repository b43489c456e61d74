/*
 * Posted by scheduleTimeout 90 seconds after a page starts; unless it is removed first, it stops
 * the load and hides the progress layout.
 */
package com.dorritor.rain.radar;

import android.view.View;

class RadarTimeoutTask implements Runnable {
    final RadarActivity activity;

    RadarTimeoutTask(RadarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.webView != null) {
            activity.webView.stopLoading();
            activity.progressLayout.setVisibility(View.GONE);
        }
    }
}
