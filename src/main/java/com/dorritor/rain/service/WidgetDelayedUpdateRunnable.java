package com.dorritor.rain.service;

import com.dorritor.rain.utils.PermissionHelper;

/**
 * Redraws the widgets once a fetched weather is saved.
 */
class WidgetDelayedUpdateRunnable implements Runnable {
    final WidgetService service;

    WidgetDelayedUpdateRunnable(WidgetService service) {
        this.service = service;
    }

    @Override
    public void run() {
        PermissionHelper.updateWidgets(service);
    }
}
