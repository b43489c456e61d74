/*
 * Broadcast receiver that only sets the activity's restartRequired flag. It reads neither the
 * intent nor the context.
 */
package com.dorritor.rain;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ForegroundFlagReceiver extends BroadcastReceiver {
    final MainActivity activity;

    ForegroundFlagReceiver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.restartRequired = true;
    }
}
