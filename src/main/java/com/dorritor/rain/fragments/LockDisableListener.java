/*
 * Dialog button handler that turns the lock screen off. It stops ServiceLockScreen, saves
 * KEY_LOCK_SCREEN as false, and reports the off state to the fragment's homeLockListener with the
 * tag "LOCK_SETTINGS".
 */
package com.dorritor.rain.fragments;

import android.content.DialogInterface;
import android.content.Intent;

import com.dorritor.rain.database.PreferenceHelper;
import com.dorritor.rain.service.ServiceLockScreen;

class LockDisableListener implements DialogInterface.OnClickListener {

    private final NavigationDrawerFragment fragment;

    LockDisableListener(NavigationDrawerFragment navigationDrawerFragment) {
        this.fragment = navigationDrawerFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.getActivity().stopService(new Intent(fragment.getActivity(), ServiceLockScreen.class));
        PreferenceHelper.saveBooleanSPR("KEY_LOCK_SCREEN", false, fragment.getActivity());
        // Reported last, once the service is stopped and the preference already reads false.
        fragment.homeLockListener.onLockStateChanged(false, "LOCK_SETTINGS");
    }
}
