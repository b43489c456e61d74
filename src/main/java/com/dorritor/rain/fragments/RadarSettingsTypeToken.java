/*
 * Subclassing TypeToken captures Settings as the generic type that Gson reads for JSON conversion.
 */
package com.dorritor.rain.fragments;

import com.google.gson.reflect.TypeToken;
import com.dorritor.rain.models.Settings;

class RadarSettingsTypeToken extends TypeToken<Settings> {

    private final NavigationMenuRadar radar;

    RadarSettingsTypeToken(NavigationMenuRadar navigationMenuRadar) {
        this.radar = navigationMenuRadar;
    }
}
