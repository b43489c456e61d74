package com.dorritor.rain.models;

import android.content.Context;

import com.dorritor.rain.database.PreferenceHelper;

/**
 * The settings the radar screen shows by: the temperature unit ("true" in KEY_TEMPERATURE = Fahrenheit).
 */
public class AppSettings {
    public boolean isFahrenheit;

    public AppSettings(Context context) {
        isFahrenheit = Boolean.parseBoolean(PreferenceHelper.getStringKey("KEY_TEMPERATURE", context));
    }
}
