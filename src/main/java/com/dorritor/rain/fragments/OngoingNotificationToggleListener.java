/*
 * On the ongoing-notification toggle, when notifications are enabled, checking starts the
 * half-hourly NotificationService alarm and stores true under KEY_NOTIFICATION_ONGOING. Unchecking
 * cancels that alarm, clears notification 1122 and stores false. Otherwise a toast is shown and
 * nothing is saved. The flag is stored as a boolean, whereas the daily toggle stores a string.
 */
package com.dorritor.rain.fragments;

import android.widget.CompoundButton;
import android.widget.Toast;

import com.dorritor.rain.R;
import com.dorritor.rain.database.PreferenceHelper;

class OngoingNotificationToggleListener implements CompoundButton.OnCheckedChangeListener {
    final NavigationMenuRadar radar;

    OngoingNotificationToggleListener(NavigationMenuRadar radar) {
        this.radar = radar;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (radar.notificationHelper.isNotificationEnabled()) {
            if (isChecked) {
                radar.startNotificationAlarm();
                PreferenceHelper.saveBooleanSPR("KEY_NOTIFICATION_ONGOING", true, radar.getActivity());
            } else {
                radar.cancelNotificationAlarm();
                PreferenceHelper.saveBooleanSPR("KEY_NOTIFICATION_ONGOING", false, radar.getActivity());
            }
        } else {
            Toast.makeText(radar.getActivity(), R.string.txt_enable_notification, Toast.LENGTH_LONG).show();
        }
    }
}
