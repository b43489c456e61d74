/*
 * Copies the ongoing-notification switch into SettingActivity's pending Settings object; the Done
 * click stores it and sets or cancels the half-hourly service alarm.
 */
package com.dorritor.rain.activities;

import android.widget.CompoundButton;

class OngoingNotificationToggleListener implements CompoundButton.OnCheckedChangeListener {
    final SettingActivity activity;

    OngoingNotificationToggleListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        activity.settings.isOngoingNotification = b;
    }
}
