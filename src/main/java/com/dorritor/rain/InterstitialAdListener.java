/*
 * Handles load events for the ad view in WeatherSettings.interstitialAdView. On failure the view
 * is hidden. On success the view is shown and each existing list fragment of the activity is asked
 * to load its banner.
 */
package com.dorritor.rain;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.dorritor.rain.weather.WeatherSettings;

class InterstitialAdListener extends AdListener {
    final MainActivity activity;

    InterstitialAdListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdFailedToLoad(int i) {
        super.onAdFailedToLoad(i);
        // Only the ad view is hidden on failure, and neither fragment is notified.
        WeatherSettings.interstitialAdView.setVisibility(View.GONE);
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        // Shows interstitialAdView and notifies whichever of the two fragments exists through
        // its banner method; either may be null.
        WeatherSettings.interstitialAdView.setVisibility(View.VISIBLE);
        if (activity.dayListFragment != null) {
            activity.dayListFragment.loadBanner();
        }
        if (activity.hourlyFragment != null) {
            activity.hourlyFragment.loadBanner();
        }
    }
}
