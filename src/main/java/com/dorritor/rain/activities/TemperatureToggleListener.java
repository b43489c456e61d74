/*
 * Copies the temperature switch into SettingActivity's pending Settings object; the Done click
 * saves it under KEY_TEMPERATURE.
 */
package com.dorritor.rain.activities;

import android.widget.CompoundButton;

class TemperatureToggleListener implements CompoundButton.OnCheckedChangeListener {
    final SettingActivity activity;

    TemperatureToggleListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        activity.settings.isTemperature = b;
    }
}
