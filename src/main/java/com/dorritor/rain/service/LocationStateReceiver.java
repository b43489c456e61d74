package com.dorritor.rain.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Location providers changed: with GPS on, the fix already held is looked up again.
 */
class LocationStateReceiver extends BroadcastReceiver {
    final LocationService service;

    LocationStateReceiver(LocationService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (service.isGpsEnabled())
            service.requestAddressIfLocated();
    }
}
