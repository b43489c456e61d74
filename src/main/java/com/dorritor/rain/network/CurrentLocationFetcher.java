/*
 * Wraps one IP-location lookup. It marks itself busy, sends a GET through GeocodeRequest with
 * itself as the listener, then clears the busy flag and passes success or failure on unchanged to
 * the callback given at construction.
 */
package com.dorritor.rain.network;

import android.content.Context;

/**
 * Looks up the device's place from its IP; the answer reaches the callback as CURRENT_LOCATION_IP.
 */
public class CurrentLocationFetcher implements NetworkCallback {
    private final NetworkCallback callback;
    /**
     * True from requestLocation until either answer arrives; isRequesting exposes it.
     */
    private boolean requesting;

    public CurrentLocationFetcher(NetworkCallback callback) {
        this.callback = callback;
    }

    public boolean isRequesting() {
        return requesting;
    }

    public void requestLocation(Context context) {
        requesting = true;
        // The empty tag makes GeocodeRequest use the plain, untagged response listener.
        new GeocodeRequest().sendRequest(ApiUrls.getIpLocationUrl(), "", false, this, RequestType.CURRENT_LOCATION_IP);
    }

    @Override
    public void onRequestSucceeded(RequestType type, String response, String tag) {
        requesting = false;
        callback.onRequestSucceeded(type, response, tag);
    }

    @Override
    public void onRequestFailed(RequestType type, int code, String message) {
        requesting = false;
        callback.onRequestFailed(type, code, message);
    }
}
