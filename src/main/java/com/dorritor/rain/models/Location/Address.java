/*
 * A saved or searched address: its text, its optional geometry and whether the entry is an ad slot
 * rather than a place. It is Serializable so it can pass in a Bundle; the two-argument constructor
 * sets no geometry.
 */
package com.dorritor.rain.models.Location;

import java.io.Serializable;

public class Address implements Serializable {
    private String formatted_address;
    private Geometry geometry;
    private boolean adView;
    public boolean isCurrentAddress;

    public Address() {
    }

    public Address(String formattedAddress, boolean isAdView) {
        this.formatted_address = formattedAddress;
        this.adView = isAdView;
    }

    public String getFormatted_address() {
        return formatted_address;
    }

    public void setFormatted_address(String formatted_address) {
        this.formatted_address = formatted_address;
    }

    public Geometry getGeometry() {
        return geometry;
    }

    public void setGeometry(Geometry geometry) {
        this.geometry = geometry;
    }

    public boolean isAdView() {
        return adView;
    }
}
