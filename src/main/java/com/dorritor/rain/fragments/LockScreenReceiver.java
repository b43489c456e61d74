package com.dorritor.rain.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorritor.rain.database.PreferenceHelper;

class LockScreenReceiver extends BroadcastReceiver {

    private final NavigationDrawerFragment fragment;

    LockScreenReceiver(NavigationDrawerFragment navigationDrawerFragment) {
        this.fragment = navigationDrawerFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // onLockStateChanged sets the skip flag only when the switch really changes, so
        // LockSwitchListener skips just that change. A missing value reads as false.
        fragment.onLockStateChanged(PreferenceHelper.getBooleanSPR("KEY_LOCK_SCREEN", fragment.getActivity()), "LOCK_SETTINGS");
        fragment.notificationSwitch.setChecked(Boolean.parseBoolean(PreferenceHelper.getStringKey("KEY_NOTIFICATION", fragment.getActivity())));
    }
}
