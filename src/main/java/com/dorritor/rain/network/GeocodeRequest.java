package com.dorritor.rain.network;

import com.android.volley.Request;
import com.android.volley.Response;

/**
 * Sends one GET on the application's queue. A non-empty tag comes back with the answer, and with a
 * failure in place of the message; logErrors picks the error listener that also logs.
 */
public class GeocodeRequest {
    String message = "Network Error";

    public void sendRequest(String url, String tag, boolean logErrors, NetworkCallback callback, RequestType type) {
        boolean tagged = tag != null && !tag.isEmpty();
        if (tagged) {
            message = tag;
        }
        Response.Listener listener = tagged ? new TaggedResponseListener(this, callback, type, tag)
                : new PlainResponseListener(this, callback, type);
        Response.ErrorListener errorListener = logErrors ? new LoggingErrorCodeListener(this, callback, type)
                : new ErrorCodeListener(this, callback, type);
        BaseApplication.getInstance().getRequestQueue()
                .add(new Utf8StringRequest(this, Request.Method.GET, url, listener, errorListener));
    }
}
