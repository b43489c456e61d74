/*
 * Current conditions from a weather reply, with getters only and no setters, so the fields are
 * filled by reflection. The list page uses the temperature, summary and icon;
 * PermissionHelper.getWeatherIcon turns the icon string into a drawable.
 */
package com.dorritor.rain.models.weather;

import java.io.Serializable;

public class Currently implements Serializable {
    private long time;
    private String summary;
    private String icon;
    private double temperature;
    private double apparentTemperature;
    private double humidity;
    private double windSpeed;
    private double pressure;
    private double precipProbability;

    public long getTime() {
        return time;
    }

    public String getSummary() {
        return summary;
    }

    public String getIcon() {
        return icon;
    }

    public double getTemperature() {
        return temperature;
    }

    public double getApparentTemperature() {
        return apparentTemperature;
    }

    public double getHumidity() {
        return humidity;
    }

    public double getWindSpeed() {
        return windSpeed;
    }

    public double getPressure() {
        return pressure;
    }

    public double getPrecipProbability() {
        return precipProbability;
    }
}
