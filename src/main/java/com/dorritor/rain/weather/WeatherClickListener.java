package com.dorritor.rain.weather;

import android.view.View;

/**
 * Click listener for the home title: a click is handed to onMyLocationClick.
 */
public abstract class WeatherClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        onMyLocationClick(v);
    }

    public abstract void onMyLocationClick(View view);
}
