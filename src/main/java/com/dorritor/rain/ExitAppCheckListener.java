/*
 * Each time the check state changes, it is saved as the boolean EXIT_APP_SEL in a private
 * preferences file, so the choice outlives the activity.
 */
package com.dorritor.rain;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CompoundButton;

class ExitAppCheckListener implements CompoundButton.OnCheckedChangeListener {
    final MainActivity activity;

    ExitAppCheckListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SharedPreferences sp = activity.getSharedPreferences("com.dorritor.rainforecast.EXIT_APP_PREF", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("EXIT_APP_SEL", isChecked);
        // apply writes to disk in the background instead of blocking the UI thread as commit
        // would.
        editor.apply();
    }
}
