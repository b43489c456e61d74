package com.dorritor.rain.weather;

import android.view.View;

/**
 * Clicks on the controls of a lock-screen page.
 */
public interface WeatherItemClickListener {
    void onLockViewClick(View view, boolean show);
}
