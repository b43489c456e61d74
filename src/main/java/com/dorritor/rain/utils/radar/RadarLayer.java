/*
 * The radar map layers; RadarUtils maps each name to its title.
 */
package com.dorritor.rain.utils.radar;

public enum RadarLayer {
    TEMPERATURE, WIND, PRESSURE, CLOUDS, WAVES
}
