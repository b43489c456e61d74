package com.dorritor.rain.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorritor.rain.database.PreferenceHelper;

/**
 * Resyncs the drawer toggles when the lock screen or daily setting changes outside this fragment.
 */
class RadarUnlockReceiver extends BroadcastReceiver {
    final NavigationMenuRadar radar;

    RadarUnlockReceiver(NavigationMenuRadar radar) {
        this.radar = radar;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Suppresses only the lock screen listener, and only when the toggle really changes. The
        // tg_alarm change below still runs DailyNotificationToggleListener.
        boolean locked = PreferenceHelper.getBooleanSPR("KEY_LOCK_SCREEN", context);
        if (radar.tg_lock_screen.isChecked() != locked) {
            radar.ignoreLockScreenChange = true;
            radar.tg_lock_screen.setChecked(locked);
        }
        radar.tg_alarm.setChecked(Boolean.parseBoolean(PreferenceHelper.getStringKey("KEY_NOTIFICATION", context)));
    }
}
