package com.dorritor.rain.utils;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Makes the app's banner ad views and places them into the screens' banner containers.
 */
public class ThemeUtils {

    // The ad view of the exit dialog.
    public static View createExitDialogAdView(Context context) {
        return createAdView(context, null);
    }

    // A banner whose load outcome goes to the listener.
    public static View createAdView(Context context, AdListener listener) {
        AdView adView = new AdView(context);
        adView.setAdListener(listener);
        adView.loadAd(new AdRequest.Builder().build());
        return adView;
    }

    public static void showBanner(LinearLayout layout, View banner) {
        PermissionHelper.addAdView(layout, banner);
    }
}
