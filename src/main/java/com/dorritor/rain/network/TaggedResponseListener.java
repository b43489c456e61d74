/*
 * Success listener like PlainResponseListener, but it forwards the tag given at construction along
 * with the formatted response and the RequestType.
 */
package com.dorritor.rain.network;

import com.android.volley.Response;
import com.dorritor.rain.utils.PermissionHelper;
import com.utility.DebugLog;

class TaggedResponseListener implements Response.Listener {
    final GeocodeRequest owner;
    final NetworkCallback callback;
    final RequestType type;
    final String tag;

    TaggedResponseListener(GeocodeRequest owner, NetworkCallback callback, RequestType type, String tag) {
        this.owner = owner;
        this.callback = callback;
        this.type = type;
        this.tag = tag;
    }

    @Override
    public void onResponse(Object response) {
        handleResponse((String) response);
    }

    public void handleResponse(String response) {
        // formatResponse is applied separately for the log line and for the callback argument; the
        // raw response is never passed on.
        DebugLog.logd("response: " + PermissionHelper.formatResponse(response));
        if (callback != null) {
            callback.onRequestSucceeded(type, PermissionHelper.formatResponse(response), tag);
        }
    }
}
