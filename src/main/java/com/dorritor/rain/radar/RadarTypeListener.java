/*
 * Notified with the RadarType chosen for display.
 */
package com.dorritor.rain.radar;

import com.dorritor.rain.models.radar.RadarType;

public interface RadarTypeListener {

    void onRadarTypeChanged(RadarType radarType);
}
