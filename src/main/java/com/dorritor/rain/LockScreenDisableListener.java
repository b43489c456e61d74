/*
 * Confirms turning the lock screen off: saves KEY_LOCK_SCREEN as false, shows the unlocked icon,
 * tells homeListener with LOCK_HOME and stops the lock screen, mirroring the enable path.
 */
package com.dorritor.rain;

import android.content.DialogInterface;

import com.dorritor.rain.database.PreferenceHelper;

class LockScreenDisableListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    LockScreenDisableListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        PreferenceHelper.saveBooleanSPR("KEY_LOCK_SCREEN", false, activity.getContext());
        activity.lockImage.setImageResource(R.drawable.ic_unlock_home);
        activity.homeListener.onLockStateChanged(false, "LOCK_HOME");
        activity.stopLockScreen();
    }
}
