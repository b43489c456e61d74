package com.dorritor.rain.weather;

import com.dorritor.rain.fragments.BaseFragment;

/**
 * Helper kept by each fragment; nothing of it is used yet.
 */
public class WeatherHelper {

    public WeatherHelper(BaseFragment fragment) {
    }
}
