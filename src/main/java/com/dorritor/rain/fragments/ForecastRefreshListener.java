/*
 * On click, asks the main activity held by the weather list fragment to refresh its pager.
 */
package com.dorritor.rain.fragments;

import android.view.View;

class ForecastRefreshListener implements View.OnClickListener {

    private final WeatherListFragment fragment;

    ForecastRefreshListener(WeatherListFragment weatherListFragment) {
        this.fragment = weatherListFragment;
    }

    @Override
    public void onClick(View v) {
        fragment.mainActivity.refreshPager();
    }
}
