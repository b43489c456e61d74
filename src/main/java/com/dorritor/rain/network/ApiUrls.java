/*
 * Builds every request URL from one base address held in the app's string resources, so each
 * method needs BaseApplication to have been created first. Coordinates are appended in Java's
 * default double format. Search text and layer names are percent-encoded with Uri.encode, so
 * spaces and ampersands cannot break the query.
 */
package com.dorritor.rain.network;

import android.net.Uri;

import com.dorritor.rain.R;

public class ApiUrls {

    public static String getBaseUrl() {
        return BaseApplication.getInstance().getString(R.string.api_base_url);
    }

    /** DarkSky-shaped forecast; time in seconds, <= 0 for now. */
    public static String getWeatherUrl(double lat, double lng, long time) {
        // Example: lat 51.5, lng -0.1 and time 1600000000 give base +
        // forecast/51.5,-0.1,1600000000. With time 0 the third part is left off.
        return getBaseUrl() + "forecast/" + lat + "," + lng + (time > 0 ? "," + time : "");
    }

    public static String getHourlyUrl(double lat, double lng, long timeSeconds) {
        return getWeatherUrl(lat, lng, timeSeconds);
    }

    public static String getIpLocationUrl() {
        return getBaseUrl() + "iplocation";
    }

    public static String getAddressUrl(double lat, double lng) {
        return getBaseUrl() + "geocode/json?latlng=" + lat + "," + lng;
    }

    public static String getSearchUrl(String query) {
        return getBaseUrl() + "geocode/json?address=" + Uri.encode(query);
    }

    public static String getRadarUrl(String layer, double lat, double lng, int frame) {
        return getBaseUrl() + "radar?layer=" + Uri.encode(layer) + "&lat=" + lat + "&lng=" + lng + "&frame=" + frame;
    }
}
