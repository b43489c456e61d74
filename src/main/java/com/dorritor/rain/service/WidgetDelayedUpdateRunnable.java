package com.dorritor.rain.service;

/**
 * Redraws the widgets once a fetched weather is saved.
 */
class WidgetDelayedUpdateRunnable extends WidgetUpdateRunnable {
    WidgetDelayedUpdateRunnable(WidgetService service) {
        super(service);
    }
}
