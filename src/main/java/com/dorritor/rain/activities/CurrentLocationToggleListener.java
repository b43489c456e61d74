/*
 * Reacts to the current-location switch on MyLocationActivity. It marks the locations as changed,
 * stores the new state under KEY_CURRENT_LOCATION and mirrors it in the activity's flag. It then
 * refreshes the location service and asks the activity to update its current location.
 */
package com.dorritor.rain.activities;

import android.widget.CompoundButton;

import com.dorritor.rain.database.PreferenceHelper;
import com.dorritor.rain.utils.PermissionHelper;

class CurrentLocationToggleListener implements CompoundButton.OnCheckedChangeListener {
    final MyLocationActivity activity;

    CurrentLocationToggleListener(MyLocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Set on every toggle, whichever way it goes.
        activity.isLocationChanged = true;
        if (b) {
            PreferenceHelper.saveBooleanSPR("KEY_CURRENT_LOCATION", true, activity.getContext());
            activity.isCurrentLocationEnabled = true;
        } else {
            PreferenceHelper.saveBooleanSPR("KEY_CURRENT_LOCATION", false, activity.getContext());
            activity.isCurrentLocationEnabled = false;
        }

        PermissionHelper.refreshLocationService(activity.getContext());
        activity.updateCurrentLocation();
    }
}
