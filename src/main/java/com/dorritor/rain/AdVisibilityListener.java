/*
 * Controls giftImage on the shared MainActivity from ad events: it is shown when an ad loads and
 * hidden on close or failure. Each close, and each of the first three failures in a row, asks the
 * activity to load again.
 */
package com.dorritor.rain;

import android.view.View;

import com.google.android.gms.ads.AdListener;

class AdVisibilityListener extends AdListener {
    final MainActivity activity;

    AdVisibilityListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded() {
        activity.giftImage.setVisibility(View.VISIBLE);
        super.onAdLoaded();
    }

    @Override
    public void onAdClosed() {
        activity.giftImage.setVisibility(View.GONE);
        // Clearing counter gives the next run of failures its full three retries.
        activity.counter = 0;
        activity.loadAd();
    }

    @Override
    public void onAdFailedToLoad(int i) {
        activity.giftImage.setVisibility(View.GONE);
        // Retry loading up to three times, then reset the counter
        if (activity.counter < 3) {
            activity.loadAd();
            activity.counter++;
        } else {
            activity.counter = 0;
        }
    }
}
