/*
 * On any broadcast, sets the lock icon to match the saved KEY_LOCK_SCREEN flag, then lets the
 * static navigation drawer refresh itself.
 */
package com.dorritor.rain;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorritor.rain.database.PreferenceHelper;

class LockScreenReceiver extends BroadcastReceiver {
    final MainActivity activity;

    LockScreenReceiver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (PreferenceHelper.getBooleanSPR("KEY_LOCK_SCREEN", context)) {
            activity.lockImage.setImageResource(R.drawable.ic_lock_home);
        } else {
            activity.lockImage.setImageResource(R.drawable.ic_unlock_home);
        }
        // The drawer is a static field that may be null, so it is checked before onResume is
        // called.
        if (MainActivity.navigationDrawer != null) {
            MainActivity.navigationDrawer.onResume();
        }
    }
}
