/*
 * Shows or cancels the fragment's ongoing notification as the switch is checked or unchecked, and
 * saves the choice under KEY_NOTIFICATION_ONGOING as a boolean, unlike the string used for
 * KEY_NOTIFICATION. When notificationHelper reports notifications disabled, only a long toast
 * appears. Nothing is shown or saved, and the switch keeps its new state.
 */
package com.dorritor.rain.fragments;

import android.widget.CompoundButton;
import android.widget.Toast;

import com.dorritor.rain.R;
import com.dorritor.rain.database.PreferenceHelper;

class OngoingSwitchListener implements CompoundButton.OnCheckedChangeListener {

    private final NavigationDrawerFragment fragment;

    OngoingSwitchListener(NavigationDrawerFragment navigationDrawerFragment) {
        this.fragment = navigationDrawerFragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (this.fragment.notificationHelper.isNotificationEnabled()) {
            if (isChecked) {
                this.fragment.showOngoingNotification();
                PreferenceHelper.saveBooleanSPR("KEY_NOTIFICATION_ONGOING", true, this.fragment.getActivity());
            } else {
                this.fragment.cancelOngoingNotification();
                PreferenceHelper.saveBooleanSPR("KEY_NOTIFICATION_ONGOING", false, this.fragment.getActivity());
            }
        } else {
            Toast.makeText(this.fragment.getActivity(), R.string.txt_enable_notification, Toast.LENGTH_LONG).show();
        }
    }
}
