/*
 * Negative button of the turn-off dialog: it sets ignoreLockScreenChange before re-checking the
 * toggle, so LockScreenToggleListener skips that change instead of starting the lock screen again.
 */
package com.dorritor.rain.fragments;

class KeepLockScreenCallback implements com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback {
    final NavigationMenuRadar radar;

    KeepLockScreenCallback(NavigationMenuRadar radar) {
        this.radar = radar;
    }

    @Override
    public void onClick(com.afollestad.materialdialogs.MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction which) {
        radar.ignoreLockScreenChange = true;
        radar.tg_lock_screen.setChecked(true);
    }
}
