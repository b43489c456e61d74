package com.dorritor.rain;

import com.dorritor.rain.utils.PermissionHelper;

class PermissionCheckRunnable implements Runnable {
    final MainActivity activity;

    PermissionCheckRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Library and location flow start only with a network; otherwise this run does nothing.
        if (PermissionHelper.isNetworkConnected(activity)) {
            activity.initLibrary();
            activity.initLocationFlow();
        }
    }
}
