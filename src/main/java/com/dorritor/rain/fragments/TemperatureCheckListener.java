/*
 * Saves the temperature choice as "true" or "false" under KEY_TEMPERATURE, but only when built
 * with enabled set. If the ongoing switch is on, the ongoing notification is then cancelled and
 * shown again. Last, WeatherSettings.TemperatureUnitTask is notified.
 */
package com.dorritor.rain.fragments;

import android.widget.CompoundButton;

import com.dorritor.rain.database.PreferenceHelper;
import com.dorritor.rain.weather.WeatherSettings;

class TemperatureCheckListener implements CompoundButton.OnCheckedChangeListener {

    private final NavigationDrawerFragment fragment;
    /**
     * Fixed at construction. With false, every check change is ignored.
     */
    private final boolean enabled;

    TemperatureCheckListener(NavigationDrawerFragment navigationDrawerFragment, boolean enabled) {
        this.fragment = navigationDrawerFragment;
        this.enabled = enabled;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (this.enabled) {
            if (isChecked)
                PreferenceHelper.saveStringSPR("KEY_TEMPERATURE", "true", this.fragment.getActivity());
            else
                PreferenceHelper.saveStringSPR("KEY_TEMPERATURE", "false", this.fragment.getActivity());
            // Runs after the save, and only when the ongoing switch is checked; otherwise no
            // notification is touched.
            if (this.fragment.ongoingSwitch.isChecked()) {
                this.fragment.cancelOngoingNotification();
                this.fragment.showOngoingNotification();
            }
            WeatherSettings.TemperatureUnitTask.notifyChanged();
        }
    }
}
