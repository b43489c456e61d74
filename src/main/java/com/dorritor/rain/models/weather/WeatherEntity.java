/*
 * Holds one forecast answer for a place: its coordinates, time zone, offset, and the current,
 * hourly and daily blocks. updatedTime and addressFormatted are the only fields with setters, so
 * callers can stamp a time and a place name onto an entity after it has been parsed. The other
 * fields are read-only.
 */
package com.dorritor.rain.models.weather;

import java.io.Serializable;

public class WeatherEntity implements Serializable {
    private double latitude;
    private double longitude;
    private String timezone;
    private String offset;
    private Currently currently;
    private Hourly hourly;
    private Daily daily;
    private long updatedTime;
    private String addressFormatted;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getTimezone() {
        return timezone;
    }

    public String getOffset() {
        return offset;
    }

    public Currently getCurrently() {
        return currently;
    }

    public Hourly getHourly() {
        return hourly;
    }

    public Daily getDaily() {
        return daily;
    }

    public long getUpdatedTime() {
        return updatedTime;
    }

    public String getAddressFormatted() {
        return addressFormatted;
    }

    public void setUpdatedTime(long updatedTime) {
        this.updatedTime = updatedTime;
    }

    public void setAddressFormatted(String addressFormatted) {
        this.addressFormatted = addressFormatted;
    }
}
