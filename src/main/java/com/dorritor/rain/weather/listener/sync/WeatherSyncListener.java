package com.dorritor.rain.weather.listener.sync;

/**
 * Told by WeatherSettings.TemperatureUnitTask when the temperature unit changes.
 */
public interface WeatherSyncListener {
    void onWeatherUpdated();

    void onWeatherError();
}
