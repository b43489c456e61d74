/*
 * Saves the 12-hour choice as "true" or "false" under KEY_FORMAT_TIME_12H, but only when built
 * with enabled set. It notifies WeatherSettings.TimeFormatTask and asks the fragment to update its
 * time format. If the ongoing switch is on, the notification is shown again without being
 * cancelled first.
 */
package com.dorritor.rain.fragments;

import android.widget.CompoundButton;

import com.dorritor.rain.database.PreferenceHelper;
import com.dorritor.rain.weather.WeatherSettings;

class TimeFormatCheckListener implements CompoundButton.OnCheckedChangeListener {

    private final NavigationDrawerFragment fragment;
    /**
     * Fixed at construction. With false, every check change is ignored.
     */
    private final boolean enabled;

    TimeFormatCheckListener(NavigationDrawerFragment navigationDrawerFragment, boolean enabled) {
        this.fragment = navigationDrawerFragment;
        this.enabled = enabled;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (this.enabled) {
            if (isChecked)
                PreferenceHelper.saveStringSPR("KEY_FORMAT_TIME_12H", "true", this.fragment.getActivity());
            else
                PreferenceHelper.saveStringSPR("KEY_FORMAT_TIME_12H", "false", this.fragment.getActivity());
            WeatherSettings.TimeFormatTask.notifyChanged();
            this.fragment.updateTimeFormat();
            if (this.fragment.ongoingSwitch.isChecked())
                this.fragment.showOngoingNotification();
        }
    }
}
