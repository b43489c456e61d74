/*
 * Holds the hourly block of a forecast answer: a summary text, an icon name and the list of
 * per-hour entries.
 */
package com.dorritor.rain.models.weather;

import java.io.Serializable;
import java.util.List;

public class Hourly implements Serializable {
    private String summary;
    private String icon;
    private List<DataHour> data;

    public String getSummary() {
        return summary;
    }

    public String getIcon() {
        return icon;
    }

    public List<DataHour> getData() {
        return data;
    }
}
