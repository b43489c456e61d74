/*
 * Copies the distance switch into SettingActivity's pending Settings object;
 * SettingSaveClickListener saves it under KEY_DISTANCE on the Done click.
 */
package com.dorritor.rain.activities;

import android.widget.CompoundButton;

class DistanceToggleListener implements CompoundButton.OnCheckedChangeListener {
    final SettingActivity activity;

    DistanceToggleListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        activity.settings.isDistance = b;
    }
}
