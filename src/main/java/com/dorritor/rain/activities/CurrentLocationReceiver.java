/*
 * Forwards each broadcast it receives to its MyLocationActivity's updateCurrentLocation, which
 * re-reads the stored current address and redraws that line.
 */
package com.dorritor.rain.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class CurrentLocationReceiver extends BroadcastReceiver {
    final MyLocationActivity activity;

    CurrentLocationReceiver(MyLocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.updateCurrentLocation();
    }
}
