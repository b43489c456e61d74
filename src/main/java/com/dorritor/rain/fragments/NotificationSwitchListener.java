/*
 * Starts or stops the fragment's notification as the switch is checked or unchecked, and saves the
 * choice as the string "true" or "false" under KEY_NOTIFICATION. When notificationHelper reports
 * notifications disabled, a long toast asks the user to enable them and nothing is started or
 * saved. The switch itself keeps its new state in that case.
 */
package com.dorritor.rain.fragments;

import android.widget.CompoundButton;
import android.widget.Toast;

import com.dorritor.rain.R;
import com.dorritor.rain.database.PreferenceHelper;

class NotificationSwitchListener implements CompoundButton.OnCheckedChangeListener {

    private final NavigationDrawerFragment fragment;

    NotificationSwitchListener(NavigationDrawerFragment navigationDrawerFragment) {
        this.fragment = navigationDrawerFragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (this.fragment.notificationHelper.isNotificationEnabled()) {
            if (isChecked) {
                this.fragment.startNotification();
                PreferenceHelper.saveStringSPR("KEY_NOTIFICATION", "true", this.fragment.getActivity());
            } else {
                this.fragment.stopNotification();
                PreferenceHelper.saveStringSPR("KEY_NOTIFICATION", "false", this.fragment.getActivity());
            }
        } else {
            Toast.makeText(this.fragment.getActivity(), R.string.txt_enable_notification, Toast.LENGTH_LONG).show();
        }
    }
}
