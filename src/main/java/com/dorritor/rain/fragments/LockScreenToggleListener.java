/*
 * On the lock screen toggle, a change made from code after ignoreLockScreenChange is set is
 * consumed once. Unchecking asks for confirmation through the turn-off dialog. Checking saves
 * KEY_LOCK_SCREEN and starts the lock screen when overlay permission is present, and otherwise
 * only requests that permission.
 */
package com.dorritor.rain.fragments;

import android.widget.CompoundButton;

import com.dorritor.rain.database.PreferenceHelper;
import com.dorritor.rain.utils.PermissionHelper;

class LockScreenToggleListener implements CompoundButton.OnCheckedChangeListener {
    final NavigationMenuRadar radar;

    LockScreenToggleListener(NavigationMenuRadar radar) {
        this.radar = radar;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The flag is reset here, so each time it is set exactly one change is skipped.
        if (radar.ignoreLockScreenChange) {
            radar.ignoreLockScreenChange = false;
            return;
        }
        if (!isChecked) {
            radar.showTurnOffLockScreenDialog();
            return;
        }
        if (PermissionHelper.hasOverlayPermission(radar.getActivity())) {
            PreferenceHelper.saveBooleanSPR("KEY_LOCK_SCREEN", true, radar.getActivity());
            radar.startLockScreen();
        } else {
            PermissionHelper.requestOverlayPermission(radar.getActivity());
        }
    }
}
