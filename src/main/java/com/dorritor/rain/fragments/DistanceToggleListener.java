/*
 * Only when rememberSettings is true does a change store "true" or "false" under KEY_DISTANCE and
 * notify DistanceUnitTask, which each BaseFragment joins in onCreate; the menu reads that flag
 * from KEY_REMEMBER when it builds its views.
 */
package com.dorritor.rain.fragments;

import android.widget.CompoundButton;

import com.dorritor.rain.database.PreferenceHelper;
import com.dorritor.rain.weather.WeatherSettings;

/**
 * Works like the temperature listener but writes KEY_DISTANCE and signals DistanceUnitTask. The
 * ongoing notification is not restarted.
 */
class DistanceToggleListener implements CompoundButton.OnCheckedChangeListener {
    final NavigationMenuRadar radar;
    final boolean rememberSettings;

    DistanceToggleListener(NavigationMenuRadar radar, boolean rememberSettings) {
        this.radar = radar;
        this.rememberSettings = rememberSettings;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // With rememberSettings false, the toggle changes on screen only and nothing is stored.
        if (rememberSettings) {
            if (isChecked) {
                PreferenceHelper.saveStringSPR("KEY_DISTANCE", "true", radar.getActivity());
            } else {
                PreferenceHelper.saveStringSPR("KEY_DISTANCE", "false", radar.getActivity());
            }
            WeatherSettings.DistanceUnitTask.notifyChanged();
        }
    }
}
