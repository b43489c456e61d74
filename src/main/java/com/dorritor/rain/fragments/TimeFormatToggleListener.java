/*
 * Writing the preference comes first, so TimeFormatTask listeners, the widget refresh and any
 * restart of NotificationService are all triggered after KEY_FORMAT_TIME_12H holds the new value.
 */
package com.dorritor.rain.fragments;

import android.widget.CompoundButton;

import com.dorritor.rain.database.PreferenceHelper;
import com.dorritor.rain.weather.WeatherSettings;

/**
 * Writes KEY_FORMAT_TIME_12H, signals TimeFormatTask and reloads widgets. It does nothing when
 * rememberSettings is false.
 */
class TimeFormatToggleListener implements CompoundButton.OnCheckedChangeListener {
    final NavigationMenuRadar radar;
    final boolean rememberSettings;

    TimeFormatToggleListener(NavigationMenuRadar radar, boolean rememberSettings) {
        this.radar = radar;
        this.rememberSettings = rememberSettings;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (rememberSettings) {
            if (isChecked) {
                PreferenceHelper.saveStringSPR("KEY_FORMAT_TIME_12H", "true", radar.getActivity());
            } else {
                PreferenceHelper.saveStringSPR("KEY_FORMAT_TIME_12H", "false", radar.getActivity());
            }
            WeatherSettings.TimeFormatTask.notifyChanged();
            radar.refreshWidgets();
            // Unlike the temperature toggle, the alarm is not cancelled first;
            // startNotificationAlarm reuses request code 0 with FLAG_CANCEL_CURRENT and starts the
            // service at once.
            if (radar.tg_ongoing.isChecked()) {
                radar.startNotificationAlarm();
            }
        }
    }
}
