/*
 * On click, passes the weather list fragment's activity to IntentUtils.shareApp; the clicked view
 * is not used.
 */
package com.dorritor.rain.fragments;

import android.view.View;

import com.dorritor.rain.utils.IntentUtils;

class ShareClickListener implements View.OnClickListener {

    private final WeatherListFragment fragment;

    ShareClickListener(WeatherListFragment weatherListFragment) {
        this.fragment = weatherListFragment;
    }

    @Override
    public void onClick(View v) {
        IntentUtils.shareApp(fragment.getActivity());
    }
}
