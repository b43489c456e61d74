package com.dorritor.rain;

import android.view.View;

import com.dorritor.rain.utils.PermissionHelper;

class OpenLocationClickListener implements View.OnClickListener {
    final MainActivity activity;

    OpenLocationClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // With a network the interstitial ad is shown; otherwise the connection check runs
        // instead.
        if (PermissionHelper.isNetworkConnected(activity.getContext())) {
            activity.showInterstitialAd();
        } else {
            activity.checkInternetConnection();
        }
    }
}
