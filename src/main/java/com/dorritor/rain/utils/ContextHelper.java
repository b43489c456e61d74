/*
 * Wraps a Context to answer whether the user allows this app's notifications, using
 * NotificationManagerCompat.
 */
package com.dorritor.rain.utils;

import android.content.Context;
import android.support.v4.app.NotificationManagerCompat;

public class ContextHelper {
    private final Context context;

    public ContextHelper(Context context) {
        this.context = context;
    }

    public boolean isNotificationEnabled() {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
