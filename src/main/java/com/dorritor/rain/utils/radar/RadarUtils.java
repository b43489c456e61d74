/*
 * Holds the radar map size in dp and turns a layer name into its display title string.
 */
package com.dorritor.rain.utils.radar;

import android.content.Context;

import com.dorritor.rain.R;

public class RadarUtils {
    /** Size of the map area in dp, set by the radar screen. */
    public static int width, height;

    public static CharSequence getRadarTypeTitle(Context context, String radarType) {
        // valueOf needs the exact constant name, such as "WIND". Any other string throws
        // IllegalArgumentException, and null throws NullPointerException.
        switch (RadarLayer.valueOf(radarType)) {
            case WIND:
                return context.getString(R.string.radar_wind);
            case PRESSURE:
                return context.getString(R.string.radar_pressure);
            case CLOUDS:
                return context.getString(R.string.radar_clouds);
            case WAVES:
                return context.getString(R.string.radar_waves);
            // Only TEMPERATURE reaches this branch.
            default:
                return context.getString(R.string.radar_temperature);
        }
    }
}
