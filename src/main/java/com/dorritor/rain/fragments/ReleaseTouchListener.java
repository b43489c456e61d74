/*
 * On every touch, lets the swipe-refresh layout intercept touches again, as RefreshTouchListener
 * does. It returns false so the view still gets the event.
 */
package com.dorritor.rain.fragments;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch refresh control
 */
class ReleaseTouchListener implements View.OnTouchListener {

    private final WeatherListFragment fragment;

    ReleaseTouchListener(WeatherListFragment weatherListFragment) {
        this.fragment = weatherListFragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        fragment.swipeRefreshLayout.requestDisallowInterceptTouchEvent(false);
        return false;
    }
}
