package com.dorritor.rain;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorritor.rain.weather.WeatherSettings;

class WeatherRefreshReceiver extends BroadcastReceiver {
    final MainActivity activity;

    WeatherRefreshReceiver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent is ignored; any broadcast reaching this receiver (the minute tick) tells the
        // time-format listeners, so shown times redraw.
        WeatherSettings.TimeFormatTask.execute();
    }
}
