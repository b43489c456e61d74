package com.dorritor.rain.weather;

/**
 * A lock-screen page asks the pager to leave the current gesture to the page.
 */
public interface WeatherPageListener {
    void disallowPagerIntercept();
}
