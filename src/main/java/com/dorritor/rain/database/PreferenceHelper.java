/*
 * Reads and writes values in the app's default SharedPreferences: booleans, strings, any object
 * turned into JSON by Gson, and the chosen radar layer. Every write uses apply(), so the new value
 * is in memory at once and is written to disk in the background.
 */
package com.dorritor.rain.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dorritor.rain.utils.radar.RadarLayer;
import com.google.gson.Gson;

import java.lang.reflect.Type;

public class PreferenceHelper {

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static boolean getBooleanSPR(String key, Context context) {
        // A key that was never written reads as false.
        return prefs(context).getBoolean(key, false);
    }

    public static void saveBooleanSPR(String key, boolean value, Context context) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static String getStringKey(String key, Context context) {
        // Returns null for a key that was never written; getObjectSPR relies on this to tell when
        // nothing has been saved.
        return prefs(context).getString(key, null);
    }

    public static void saveStringSPR(String key, String value, Context context) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static Object getObjectSPR(String key, Type type, Context context) {
        String json = getStringKey(key, context);
        // Gson rebuilds the object from the given Type, which callers build with TypeToken so that
        // generic lists keep their element class.
        return json == null ? null : new Gson().fromJson(json, type);
    }

    public static void saveObjectSPR(Object value, String key, Context context) {
        saveStringSPR(key, new Gson().toJson(value), context);
    }

    public static String getRadarType(Context context) {
        // With no saved choice, the temperature layer is the default.
        return prefs(context).getString("KEY_RADAR_TYPE", RadarLayer.TEMPERATURE.toString());
    }

    public static void saveRadarType(String radarType, Context context) {
        saveStringSPR("KEY_RADAR_TYPE", radarType, context);
    }
}
