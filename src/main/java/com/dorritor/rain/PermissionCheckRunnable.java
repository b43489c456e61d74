package com.dorritor.rain;

import com.dorritor.rain.utils.PermissionHelper;

class PermissionCheckRunnable implements Runnable {
    final MainActivity activity;

    PermissionCheckRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Library and location flow start only with permission; otherwise this run does nothing.
        if (PermissionHelper.hasLocationPermission(activity)) {
            activity.initLibrary();
            activity.initLocationFlow();
        }
    }
}
