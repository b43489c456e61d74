/*
 * Positive button of the turn-off dialog: it stops ServiceLockScreen and stores false under
 * KEY_LOCK_SCREEN. The toggle is already unchecked, because the dialog opens only after the user
 * unchecks it.
 */
package com.dorritor.rain.fragments;

import android.content.Intent;

import com.dorritor.rain.database.PreferenceHelper;
import com.dorritor.rain.service.ServiceLockScreen;

class TurnOffLockScreenCallback implements com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback {
    final NavigationMenuRadar radar;

    TurnOffLockScreenCallback(NavigationMenuRadar radar) {
        this.radar = radar;
    }

    @Override
    public void onClick(com.afollestad.materialdialogs.MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction which) {
        radar.getActivity().stopService(new Intent(radar.getActivity(), ServiceLockScreen.class));
        PreferenceHelper.saveBooleanSPR("KEY_LOCK_SCREEN", false, radar.getActivity());
    }
}
