/*
 * Maps Volley error subclasses to the same codes as ErrorCodeListener, but also writes a
 * timestamped debug log line. It always reports the fixed text "Network Error" rather than a
 * message from the owning request. Failures of a subclass not listed here reach no callback.
 */
package com.dorritor.rain.network;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.utility.DebugLog;
import com.utility.UtilsLib;

class LoggingErrorCodeListener implements Response.ErrorListener {
    final GeocodeRequest owner;
    final NetworkCallback callback;
    final RequestType type;

    LoggingErrorCodeListener(GeocodeRequest owner, NetworkCallback callback, RequestType type) {
        this.owner = owner;
        this.callback = callback;
        this.type = type;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.e("VolleyError", error.toString());
        // The log text is the wall-clock time formatted as HH:mm:ss, then a newline, then the
        // error's string form, for example "TIME: 14:03:27" followed by the error text on the next
        // line.
        DebugLog.loge(
                "TIME: " +
                        UtilsLib.getDateTime(System.currentTimeMillis(), "HH:mm:ss") +
                        "\n" +
                        String.valueOf(error)
        );
        if (callback != null) {
            // NoConnectionError is tested before its Volley superclass NetworkError so that it
            // keeps code 201.
            if (error instanceof TimeoutError) {
                callback.onRequestFailed(type, 408, "Network Error");
            } else if (error instanceof NoConnectionError) {
                callback.onRequestFailed(type, 201, "Network Error");
            } else if (error instanceof AuthFailureError) {
                callback.onRequestFailed(type, 401, "Network Error");
            } else if (error instanceof ServerError) {
                callback.onRequestFailed(type, 100, "Network Error");
            } else if (error instanceof NetworkError) {
                callback.onRequestFailed(type, 102, "Network Error");
            } else if (error instanceof ParseError) {
                callback.onRequestFailed(type, 103, "Network Error");
            }
        }
    }
}
