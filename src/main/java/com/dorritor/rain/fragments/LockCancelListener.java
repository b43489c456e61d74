/*
 * Dialog button handler that puts the lock-screen switch back on.
 */
package com.dorritor.rain.fragments;

import android.content.DialogInterface;

class LockCancelListener implements DialogInterface.OnClickListener {

    private final NavigationDrawerFragment fragment;

    LockCancelListener(NavigationDrawerFragment navigationDrawerFragment) {
        this.fragment = navigationDrawerFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Raised before setChecked, so LockSwitchListener sees it and skips the change this call
        // triggers instead of acting on it.
        fragment.ignoreLockSwitchChange = true;
        fragment.lockScreenSwitch.setChecked(true);
    }
}
