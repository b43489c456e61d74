/*
 * A Runnable that asks every placed widget to reload its flipper data through
 * PermissionHelper.updateWidgets, with the service as context.
 */
package com.dorritor.rain.service;

import com.dorritor.rain.utils.PermissionHelper;

/**
 * Redraws the widgets from the cached weather.
 */
class WidgetUpdateRunnable implements Runnable {
    final WidgetService service;

    WidgetUpdateRunnable(WidgetService service) {
        this.service = service;
    }

    @Override
    public void run() {
        PermissionHelper.updateWidgets(service);
    }
}
