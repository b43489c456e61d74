/*
 * On each scroll change of the fragment's scroll view, pull-to-refresh is switched on when
 * getScrollY() is 0 and off otherwise. A downward drag in mid-content therefore scrolls instead of
 * refreshing.
 */
package com.dorritor.rain.fragments;

import android.view.ViewTreeObserver;

class ScrollRefreshListener implements ViewTreeObserver.OnScrollChangedListener {

    private final WeatherListFragment fragment;

    ScrollRefreshListener(WeatherListFragment weatherListFragment) {
        this.fragment = weatherListFragment;
    }

    @Override
    public void onScrollChanged() {
        // enable refresh only when scrolled to the top
        if (fragment.scrollView.getScrollY() == 0)
            fragment.swipeRefreshLayout.setEnabled(true);
        else
            fragment.swipeRefreshLayout.setEnabled(false);
    }
}
