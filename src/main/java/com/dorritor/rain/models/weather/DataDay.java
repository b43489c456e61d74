/*
 * One day of a forecast, read through getters only. Its time is in seconds, since the list page
 * multiplies it by 1000 before formatting it as a date, and the row shows temperatureMax over
 * temperatureMin. The object itself becomes the row's view tag, and its time goes to the day
 * detail screen.
 */
package com.dorritor.rain.models.weather;

import java.io.Serializable;

public class DataDay implements Serializable {
    private long time;
    private String summary;
    private String icon;
    private double temperatureMax;
    private double temperatureMin;
    private double humidity;
    private double windSpeed;
    private double precipProbability;
    private long sunriseTime;
    private long sunsetTime;

    public long getTime() {
        return time;
    }

    public String getSummary() {
        return summary;
    }

    public String getIcon() {
        return icon;
    }

    public double getTemperatureMax() {
        return temperatureMax;
    }

    public double getTemperatureMin() {
        return temperatureMin;
    }

    public double getHumidity() {
        return humidity;
    }

    public double getWindSpeed() {
        return windSpeed;
    }

    public double getPrecipProbability() {
        return precipProbability;
    }

    public long getSunriseTime() {
        return sunriseTime;
    }

    public long getSunsetTime() {
        return sunsetTime;
    }
}
