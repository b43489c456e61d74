/*
 * Success listener that runs a string response through PermissionHelper.formatResponse, logs the
 * result and forwards it to the NetworkCallback with an empty tag. Nothing is delivered when the
 * callback is null.
 */
package com.dorritor.rain.network;

import com.android.volley.Response;
import com.dorritor.rain.utils.PermissionHelper;
import com.utility.DebugLog;

class PlainResponseListener implements Response.Listener {
    final GeocodeRequest owner;
    final NetworkCallback callback;
    final RequestType type;

    PlainResponseListener(GeocodeRequest owner, NetworkCallback callback, RequestType type) {
        this.owner = owner;
        this.callback = callback;
        this.type = type;
    }

    @Override
    public void onResponse(Object response) {
        // This is a raw Listener, so the payload arrives as Object; the cast throws
        // ClassCastException if a non-String response is delivered.
        handleResponse((String) response);
    }

    public void handleResponse(String response) {
        response = PermissionHelper.formatResponse(response);
        DebugLog.logd("response: " + response);
        if (callback != null) {
            callback.onRequestSucceeded(type, response, "");
        }
    }
}
