/*
 * Supplies Gson with the CurrentLocation type through getType(). The LocationService reference is
 * only stored.
 */
package com.dorritor.rain.service;

import com.dorritor.rain.models.CurrentLocation.CurrentLocation;
import com.google.gson.reflect.TypeToken;

class LocationCurrentLocationTypeToken extends TypeToken<CurrentLocation> {
    final LocationService service;

    LocationCurrentLocationTypeToken(LocationService service) {
        this.service = service;
    }
}
