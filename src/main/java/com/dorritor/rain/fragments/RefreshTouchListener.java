/*
 * On every touch, lets the swipe-refresh layout intercept touches again, undoing
 * BlockTouchListener. It returns false so the view still handles the event.
 */
package com.dorritor.rain.fragments;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch refresh control
 */
class RefreshTouchListener implements View.OnTouchListener {

    private final WeatherListFragment fragment;

    RefreshTouchListener(WeatherListFragment weatherListFragment) {
        this.fragment = weatherListFragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        fragment.swipeRefreshLayout.requestDisallowInterceptTouchEvent(false);
        return false;
    }
}
