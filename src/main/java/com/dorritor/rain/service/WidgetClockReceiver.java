package com.dorritor.rain.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorritor.rain.utils.PermissionHelper;

/**
 * On each minute tick the widgets are redrawn, so the time they show stays current.
 */
class WidgetClockReceiver extends BroadcastReceiver {
    final WidgetService service;

    WidgetClockReceiver(WidgetService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        PermissionHelper.updateWidgets(service);
    }
}
