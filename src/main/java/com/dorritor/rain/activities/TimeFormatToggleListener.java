/*
 * Copies the time-format switch into SettingActivity's pending Settings object; the Done click
 * saves it under KEY_FORMAT_TIME_12H.
 */
package com.dorritor.rain.activities;

import android.widget.CompoundButton;

class TimeFormatToggleListener implements CompoundButton.OnCheckedChangeListener {
    final SettingActivity activity;

    TimeFormatToggleListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        activity.settings.isTimeFormat = b;
    }
}
