/*
 * Copies the lock-screen switch into the pending settings and, when it is turned on without the
 * lock-screen permission, asks PermissionHelper to request it.
 */
package com.dorritor.rain.activities;

import android.widget.CompoundButton;

import com.dorritor.rain.utils.PermissionHelper;

class LockScreenToggleListener implements CompoundButton.OnCheckedChangeListener {
    final SettingActivity activity;

    LockScreenToggleListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        if (b && !PermissionHelper.hasLockScreenPermission(activity)) {
            PermissionHelper.requestLockScreenPermission(activity);
        }

        // The flag is set even while the request is open; if request 1102 returns without
        // permission, SettingActivity unchecks the toggle, which calls this again with false.
        activity.settings.isLockScreen = b;
    }
}
