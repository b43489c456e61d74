/*
 * Holds a latitude and longitude set by the constructor, with getters only; Serializable as part
 * of Address.
 */
package com.dorritor.rain.models.Location;

import java.io.Serializable;

public class Location implements Serializable {
    private double lat, lng;

    public Location(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }
}
