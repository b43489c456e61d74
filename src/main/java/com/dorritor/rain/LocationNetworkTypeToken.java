/*
 * Gson type token whose getType() yields LocationNetwork, holding the MainActivity passed in.
 */
package com.dorritor.rain;

import com.google.gson.reflect.TypeToken;
import com.dorritor.rain.models.LocationNetwork;

class LocationNetworkTypeToken extends TypeToken<LocationNetwork> {
    final MainActivity activity;

    LocationNetworkTypeToken(MainActivity activity) {
        this.activity = activity;
    }
}
