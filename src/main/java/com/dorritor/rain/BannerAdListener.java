package com.dorritor.rain;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.dorritor.rain.weather.WeatherSettings;

class BannerAdListener extends AdListener {
    final MainActivity activity;

    BannerAdListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdFailedToLoad(int i) {
        super.onAdFailedToLoad(i);
        WeatherSettings.bannerAdView.setVisibility(View.GONE);
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        // The pager refresh and second ad view happen only after a banner loads, never
        // on failure.
        WeatherSettings.bannerAdView.setVisibility(View.VISIBLE);
        activity.refreshPager();
        activity.initInterstitialAdView();
    }
}
