/*
 * Starts location detection from a click. Each failed check leads to its own prompt: a network
 * dialog, a permission request, or, once the service has started, a GPS dialog.
 */
package com.dorritor.rain;

import android.content.Intent;
import android.view.View;

import com.dorritor.rain.service.LocationService;
import com.dorritor.rain.utils.PermissionHelper;

class ServiceStartClickListener implements View.OnClickListener {
    final MainActivity activity;

    ServiceStartClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // hasWidget is cleared on every click, even when the service never starts.
        activity.hasWidget = false;
        // The service starts only with a network and the location permission; progress appears
        // only with GPS on, else the GPS dialog.
        if (PermissionHelper.isNetworkConnected(activity)) {
            if (activity.hasLocationPermission()) {
                activity.startService(new Intent(activity, LocationService.class));
                // The service has already started whether GPS is on or not; only the prompt shown
                // depends on GPS.
                if (activity.isGpsEnabled())
                    activity.showProgressDialog(activity.getString(R.string.alert_detecting_data));
                else
                    activity.showGpsDialog();
            } else {
                activity.requestLocationPermission();
            }
        } else {
            activity.showNetworkDialog();
        }
    }
}
