/*
 * Acts on the lock-screen switch only when a user touch caused the change. Two shared flags gate
 * it. The fragment's ignoreLockSwitchChange swallows one change and is then cleared.
 * WeatherSettings.lockSwitchTouched is set by DrawerTouchListener and cleared here. Turning the
 * switch off opens the disable dialog. Turning it on either saves and enables the lock screen when
 * permission is held, or requests the permission.
 */
package com.dorritor.rain.fragments;

import android.widget.CompoundButton;

import com.dorritor.rain.utils.PermissionHelper;
import com.dorritor.rain.database.PreferenceHelper;
import com.dorritor.rain.weather.WeatherSettings;

class LockSwitchListener implements CompoundButton.OnCheckedChangeListener {

    private final NavigationDrawerFragment fragment;

    LockSwitchListener(NavigationDrawerFragment navigationDrawerFragment) {
        this.fragment = navigationDrawerFragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The skip flag is checked first, and lockSwitchTouched is left as it was when it applies.
        if (this.fragment.ignoreLockSwitchChange) {
            this.fragment.ignoreLockSwitchChange = false;
        } else if (WeatherSettings.lockSwitchTouched) {
            WeatherSettings.lockSwitchTouched = false;
            if (!isChecked) {
                this.fragment.showDisableLockScreenDialog();
            } else if (PermissionHelper.hasLockScreenPermission(this.fragment.getActivity())) {
                PreferenceHelper.saveBooleanSPR("KEY_LOCK_SCREEN", true, this.fragment.getActivity());
                this.fragment.homeLockListener.onLockStateChanged(true, "LOCK_SETTINGS");
                this.fragment.enableLockScreen();
            } else {
                // Nothing is saved on this path, and the switch is left checked.
                PermissionHelper.requestLockScreenPermission(this.fragment.getActivity());
            }
        }
    }
}
