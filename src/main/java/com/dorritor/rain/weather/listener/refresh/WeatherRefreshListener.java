package com.dorritor.rain.weather.listener.refresh;

/**
 * Told by WeatherSettings.WeatherRefreshTask when the distance unit changes.
 */
public interface WeatherRefreshListener {
    void onWeatherLoading();
}
