/*
 * Saves geocoded places, the country and a JSON list of famous cities as shared preferences
 * through PreferenceHelper. A place's key joins its latitude and longitude strings, so getPlace
 * finds a place only when given the same text it was saved with.
 */
package com.dorritor.rain.utils;

import android.content.Context;

import com.dorritor.rain.database.PreferenceHelper;
import com.dorritor.rain.models.GeoPlace;

/**
 * Places found by geocoding, keyed by their "#.####" coordinates; the country; the famous cities.
 */
public class PlaceStore {

    public static void savePlace(Context context, GeoPlace place) {
        // The key uses the stored strings as they are. For example, latitude "48.8566" and
        // longitude "2.3522" give "KEY_PLACE_48.8566,2.3522"; "48.85660" would be a different key.
        PreferenceHelper.saveObjectSPR(place, "KEY_PLACE_" + place.latitude + "," + place.longitude, context);
    }

    public static GeoPlace getPlace(Context context, String lat, String lng) {
        return (GeoPlace) PreferenceHelper.getObjectSPR("KEY_PLACE_" + lat + "," + lng, GeoPlace.class, context);
    }

    public static void saveCountry(Context context, String country) {
        PreferenceHelper.saveStringSPR("KEY_COUNTRY", country, context);
    }

    public static void saveFamousCities(Context context, String json) {
        PreferenceHelper.saveStringSPR("KEY_FAMOUS_CITIES", json, context);
    }
}
