/*
 * One geocoding result: readable address text, its named components and its geometry; only the
 * text has a getter.
 */
package com.dorritor.rain.models.CurrentLocation;

import com.dorritor.rain.models.Location.Geometry;

import java.util.ArrayList;

public class AddressLocation {
    private String formatted_address;
    public ArrayList<Components> address_components;
    private Geometry geometry;

    public String getFormatted_address() {
        return formatted_address;
    }
}
