/*
 * Wraps the Location of an address; Serializable so it can travel inside a serialized Address.
 */
package com.dorritor.rain.models.Location;

import java.io.Serializable;

public class Geometry implements Serializable {
    private Location location;

    public Geometry(Location location) {
        this.location = location;
    }

    public Location getLocation() {
        return location;
    }
}
