/*
 * A location's city, country, country code and coordinates; with getters only and no constructor,
 * the fields are filled only by reflection.
 */
package com.dorritor.rain.models;

public class LocationNetwork {
    private String country_code, city, country;
    private double latitude, longitude;

    public String getCountry_code() {
        return country_code;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
