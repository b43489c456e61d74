/*
 * Draws a horizontal gradient of five fixed colours behind five equal-width labels, one for each
 * Celsius mark in MARKS_C. Each label is shown in the unit that AppSettings selects.
 */
package com.dorritor.rain.radar.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorritor.rain.models.AppSettings;
import com.dorritor.rain.radar.RadarCallbacks;

/**
 * The temperature scale under the map: a cold-to-hot colour strip marked in °F or °C.
 */
public class TemperatureView extends LinearLayout {
    static final int[] MARKS_C = {-40, -20, 0, 20, 40};

    public TemperatureView(Context context, RadarCallbacks callbacks, AppSettings settings) {
        super(context);
        setBackground(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{0xFF7B1FA2, 0xFF1E88E5, 0xFF43A047, 0xFFFDD835, 0xFFE53935}));
        for (int c : MARKS_C) {
            TextView mark = new TextView(context);
            // Fahrenheit labels convert the Celsius mark and round it: -40 stays -40°F, 20 gives
            // 68°F and 40 gives 104°F.
            mark.setText(settings.isFahrenheit ? Math.round(c * 1.8 + 32) + "°F" : c + "°C");
            mark.setTextColor(Color.WHITE);
            mark.setGravity(Gravity.CENTER);
            // Width 0 with weight 1 splits the row evenly, so each label sits under one fifth of
            // the strip.
            addView(mark, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
