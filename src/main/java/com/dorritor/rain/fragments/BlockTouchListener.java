/*
 * On every touch, asks the fragment's swipe-refresh layout not to intercept touch events, so a
 * drag on this view is not taken over as a pull-to-refresh.
 */
package com.dorritor.rain.fragments;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch refresh control
 */
class BlockTouchListener implements View.OnTouchListener {

    private final WeatherListFragment fragment;

    BlockTouchListener(WeatherListFragment weatherListFragment) {
        this.fragment = weatherListFragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        fragment.swipeRefreshLayout.requestDisallowInterceptTouchEvent(true);
        // Returning false leaves the event unconsumed, so the touched view still handles it.
        return false;
    }
}
