/*
 * The daily part of a reply: an overall summary and icon plus one DataDay per day, all of which
 * the list page shows.
 */
package com.dorritor.rain.models.weather;

import java.io.Serializable;
import java.util.List;

public class Daily implements Serializable {
    private String summary;
    private String icon;
    private List<DataDay> data;

    public String getSummary() {
        return summary;
    }

    public String getIcon() {
        return icon;
    }

    public List<DataDay> getData() {
        return data;
    }
}
