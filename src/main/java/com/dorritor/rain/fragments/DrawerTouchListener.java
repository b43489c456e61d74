/*
 * On every touch, sets the shared static flag WeatherSettings.lockSwitchTouched and returns false
 * so the view still handles the event. LockSwitchListener acts on a check change only while that
 * flag is set.
 */
package com.dorritor.rain.fragments;

import android.view.MotionEvent;
import android.view.View;

import com.dorritor.rain.weather.WeatherSettings;

class DrawerTouchListener implements View.OnTouchListener {

    private final NavigationDrawerFragment fragment;

    DrawerTouchListener(NavigationDrawerFragment navigationDrawerFragment) {
        this.fragment = navigationDrawerFragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        WeatherSettings.lockSwitchTouched = true;
        return false;
    }
}
