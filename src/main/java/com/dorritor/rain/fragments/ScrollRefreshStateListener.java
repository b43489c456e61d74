/*
 * Same gate as ScrollRefreshListener. At scrollY 0 the swipe-refresh layout is enabled; at, say,
 * scrollY 120 it is disabled, so a pull scrolls the view rather than starting a refresh.
 */
package com.dorritor.rain.fragments;

import android.view.ViewTreeObserver;

class ScrollRefreshStateListener implements ViewTreeObserver.OnScrollChangedListener {

    private final WeatherListFragment fragment;

    ScrollRefreshStateListener(WeatherListFragment weatherListFragment) {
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
