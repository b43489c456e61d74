/*
 * Only when rememberSettings is true does a change store "true" or "false" under KEY_TEMPERATURE
 * and notify TemperatureUnitTask, which each BaseFragment joins in onCreate; with it false nothing
 * is stored.
 */
package com.dorritor.rain.fragments;

import android.widget.CompoundButton;

import com.dorritor.rain.database.PreferenceHelper;
import com.dorritor.rain.weather.WeatherSettings;

class TemperatureToggleListener implements CompoundButton.OnCheckedChangeListener {
    final NavigationMenuRadar radar;
    final boolean rememberSettings;

    TemperatureToggleListener(NavigationMenuRadar radar, boolean rememberSettings) {
        this.radar = radar;
        this.rememberSettings = rememberSettings;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (rememberSettings) {
            if (isChecked) {
                PreferenceHelper.saveStringSPR("KEY_TEMPERATURE", "true", radar.getActivity());
            } else {
                PreferenceHelper.saveStringSPR("KEY_TEMPERATURE", "false", radar.getActivity());
            }
            // When the ongoing notification is on, its alarm is cancelled and started again, so
            // NotificationService is started anew right after the preference has been written.
            if (radar.tg_ongoing.isChecked()) {
                radar.cancelNotificationAlarm();
                radar.startNotificationAlarm();
            }
            WeatherSettings.TemperatureUnitTask.notifyChanged();
        }
    }
}
