/*
 * A city's name and country with its latitude and longitude as doubles.
 */
package com.dorritor.rain.models;

public class FamousCity {
    public String name, country;
    public double lat, lng;
}
