package com.dorritor.rain.weather.listener.cleanup;

/**
 * Told by WeatherSettings.TimeFormatTask when the time format changes and on each minute tick.
 */
public interface WeatherCleanupListener {
    void onUnitsChanged();
}
