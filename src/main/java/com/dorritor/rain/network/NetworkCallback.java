/*
 * Receives the outcome of a request, identified by its RequestType.
 */
package com.dorritor.rain.network;

public interface NetworkCallback {
    void onRequestSucceeded(RequestType type, String response, String tag);

    void onRequestFailed(RequestType type, int code, String message);
}
