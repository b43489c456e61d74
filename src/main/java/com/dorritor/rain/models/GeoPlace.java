/*
 * A place whose coordinates and full and short names are all kept as strings.
 */
package com.dorritor.rain.models;

public class GeoPlace {
    public String latitude, longitude, full_address_name, short_address_name;
}
