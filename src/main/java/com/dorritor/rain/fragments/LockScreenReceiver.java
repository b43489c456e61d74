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
        // Set before setChecked so LockSwitchListener skips the change this update causes. A missing
        // value reads as false.
        fragment.ignoreLockSwitchChange = true;
        fragment.lockScreenSwitch.setChecked(PreferenceHelper.getBooleanSPR("KEY_LOCK_SCREEN", fragment.getActivity()));
        fragment.notificationSwitch.setChecked(Boolean.parseBoolean(PreferenceHelper.getStringKey("KEY_NOTIFICATION", fragment.getActivity())));
    }
}
