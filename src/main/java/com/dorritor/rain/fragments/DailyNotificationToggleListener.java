/*
 * Handles the daily-notification toggle in the navigation menu. When the helper reports
 * notifications enabled, checking schedules the three daily alarms and stores "true" under
 * KEY_NOTIFICATION, and unchecking cancels them and stores "false". Otherwise only a toast is
 * shown, and neither the alarms nor the stored flag change.
 */
package com.dorritor.rain.fragments;

import android.widget.CompoundButton;
import android.widget.Toast;

import com.dorritor.rain.R;
import com.dorritor.rain.database.PreferenceHelper;

class DailyNotificationToggleListener implements CompoundButton.OnCheckedChangeListener {
    final NavigationMenuRadar radar;

    DailyNotificationToggleListener(NavigationMenuRadar radar) {
        this.radar = radar;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (radar.notificationHelper.isNotificationEnabled()) {
            if (isChecked) {
                radar.scheduleAlarms();
                PreferenceHelper.saveStringSPR("KEY_NOTIFICATION", "true", radar.getActivity());
            } else {
                radar.cancelAlarms();
                PreferenceHelper.saveStringSPR("KEY_NOTIFICATION", "false", radar.getActivity());

            }
        } else {
            Toast.makeText(radar.getActivity(), R.string.txt_enable_notification, Toast.LENGTH_LONG).show();
        }
    }
}
