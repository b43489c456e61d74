package com.dorritor.rain.weather.listener.refresh;

/**
 * Told by WeatherSettings.DistanceUnitTask when the distance unit changes.
 */
public interface WeatherRefreshListener {
    void onWeatherLoading();
}
