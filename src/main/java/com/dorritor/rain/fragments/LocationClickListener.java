/*
 * On click, opens the system location settings through IntentUtils, using the context of the
 * weather list fragment that owns this listener.
 */
package com.dorritor.rain.fragments;

import android.view.View;

import com.dorritor.rain.utils.IntentUtils;

class LocationClickListener implements View.OnClickListener {

    private final WeatherListFragment fragment;

    LocationClickListener(WeatherListFragment weatherListFragment) {
        this.fragment = weatherListFragment;
    }

    @Override
    public void onClick(View v) {
        IntentUtils.openLocationSettings(fragment.getContext());
    }
}
