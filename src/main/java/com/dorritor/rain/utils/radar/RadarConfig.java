package com.dorritor.rain.utils.radar;

public class RadarConfig {
    /** When set, the radar page is built as local HTML markup instead of loaded from the server. */
    public static boolean offlineMode = false;
}
