package com.dorritor.rain.models.radar;

/**
 * A radar layer: its key (RadarLayer.toString()) and the title shown for it.
 */
public class RadarType {
    public String type;
    public CharSequence title;

    public RadarType(String type, CharSequence title) {
        this.type = type;
        this.title = title;
    }
}
