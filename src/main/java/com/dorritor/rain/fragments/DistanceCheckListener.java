/*
 * Saves the distance-unit choice from a compound button as the string "true" or "false" under
 * KEY_DISTANCE. It then notifies WeatherSettings.DistanceUnitTask.
 */
package com.dorritor.rain.fragments;

import android.widget.CompoundButton;

import com.dorritor.rain.database.PreferenceHelper;
import com.dorritor.rain.weather.WeatherSettings;

class DistanceCheckListener implements CompoundButton.OnCheckedChangeListener {

    private final NavigationDrawerFragment fragment;
    /**
     * Fixed at construction. A listener built with false ignores every check change, saving
     * nothing and notifying no one.
     */
    private final boolean enabled;

    DistanceCheckListener(NavigationDrawerFragment navigationDrawerFragment, boolean enabled) {
        this.fragment = navigationDrawerFragment;
        this.enabled = enabled;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (this.enabled) {
            if (isChecked)
                PreferenceHelper.saveStringSPR("KEY_DISTANCE", "true", this.fragment.getActivity());
            else
                PreferenceHelper.saveStringSPR("KEY_DISTANCE", "false", this.fragment.getActivity());
            WeatherSettings.DistanceUnitTask.notifyChanged();
        }
    }
}
