/*
 * Sends forecast GETs through GeocodeRequest with error logging off and returns the results to the
 * callback given at construction. The request type is fixed per instance and defaults to
 * WEATHER_REQUEST. Hourly requests always use WEATHER_REQUEST_HOURLY.
 */
package com.dorritor.rain.network;

import com.dorritor.rain.utils.PermissionHelper;

/**
 * Forecast requests; the answer comes back tagged with the place key "lat,lng" (or the tag set),
 * hourly answers with the place key and their time.
 */
public class WeatherRequest {
    private final RequestType type;
    private final NetworkCallback callback;
    /**
     * Null until setTag is called. Once set, every later requestWeather on this instance sends it
     * in place of the place key.
     */
    private String tag;

    public WeatherRequest(NetworkCallback callback) {
        this(RequestType.WEATHER_REQUEST, callback);
    }

    public WeatherRequest(RequestType type, NetworkCallback callback) {
        this.type = type;
        this.callback = callback;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setRequesting(boolean requesting) {
    }

    public void requestWeather(double lat, double lng, long time) {
        // Example: lat 10.0 and lng 20.0 with no tag send the tag 10.0,20.0, so the answer can be
        // matched to its place.
        send(ApiUrls.getWeatherUrl(lat, lng, time), tag != null ? tag : PermissionHelper.getWidgetKey(lat, lng), type);
    }

    public void requestWeatherNow(double lat, double lng, long time) {
        requestWeather(lat, lng, time);
    }

    public void requestHourlyWeather(double lat, double lng, long time) {
        // Example: place 10.0,20.0 at time 1500 gives the tag 10.0,20.0,1500, so answers for
        // different hours of one place stay apart.
        send(ApiUrls.getHourlyUrl(lat, lng, time), PermissionHelper.getWidgetKey(lat, lng) + "," + time, RequestType.WEATHER_REQUEST_HOURLY);
    }

    private void send(String url, String key, RequestType requestType) {
        new GeocodeRequest().sendRequest(url, key, false, callback, requestType);
    }
}
