/*
 * Toggles the lock screen from a click. Turning it on needs PermissionHelper's approval, then
 * saves KEY_LOCK_SCREEN as true, swaps the icon, tells homeListener and starts the lock screen.
 * Turning it off goes through the activity's confirmation dialog.
 */
package com.dorritor.rain;

import android.view.View;
import android.widget.Toast;

import com.dorritor.rain.database.PreferenceHelper;
import com.dorritor.rain.utils.PermissionHelper;
import com.dorritor.rain.weather.WeatherSettings;

class LockScreenClickListener implements View.OnClickListener {
    final MainActivity activity;

    LockScreenClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The saved flag is read again on each click, so the branch follows the stored preference
        // rather than an older field value.
        activity.lockScreenEnabled = PreferenceHelper.getBooleanSPR("KEY_LOCK_SCREEN", activity.getContext());
        WeatherSettings.lockSwitchTouched = false;
        if (!activity.lockScreenEnabled) {
            boolean lockable = PermissionHelper.canEnableLockScreen(activity);
            if (lockable) {
                PreferenceHelper.saveBooleanSPR("KEY_LOCK_SCREEN", true, activity.getContext());
                activity.lockImage.setImageResource(R.drawable.ic_lock_home);
                activity.homeListener.onLockStateChanged(true, "LOCK_HOME");
                Toast.makeText(activity.getContext(), R.string.msg_lock_screen_on, Toast.LENGTH_LONG).show();
                activity.startLockScreen();
            } else {
                // Without permission nothing is saved and the icon is unchanged; only the request
                // is made.
                PermissionHelper.requestLockScreenPermission(activity);
            }
        } else {
            activity.showLockOffDialog();
        }
    }
}
