/*
 * Screens the app can navigate to: location manager, home, forecast.
 */
package com.dorritor.rain.utils;

public enum NavigationDestination {
    MANAGER_LOCATION, HOME, WEATHER_FORECAST
}
