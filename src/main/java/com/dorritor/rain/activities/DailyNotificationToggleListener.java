/*
 * Copies the daily-notification switch into SettingActivity's pending Settings object;
 * SettingSaveClickListener stores it and sets or cancels the alarms on the Done click.
 */
package com.dorritor.rain.activities;

import android.widget.CompoundButton;

class DailyNotificationToggleListener implements CompoundButton.OnCheckedChangeListener {
    final SettingActivity activity;

    DailyNotificationToggleListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        activity.settings.isDailyNotification = b;
    }
}
