/*
 * Turns a Volley request failure into a numeric code for a NetworkCallback and passes along the
 * owning request's message text. The error is always logged. The callback is skipped when it is
 * null, and an error that is not one of the listed subclasses produces no callback at all.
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

class ErrorCodeListener implements Response.ErrorListener {
    final GeocodeRequest owner;
    final NetworkCallback callback;
    final RequestType type;

    ErrorCodeListener(GeocodeRequest owner, NetworkCallback callback, RequestType type) {
        this.owner = owner;
        this.callback = callback;
        this.type = type;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.e("VolleyError", error.toString());
        if (callback != null) {
            // The order of these checks matters: in Volley, NoConnectionError is a subclass of
            // NetworkError, so it must be tested first or it would report 102 instead of 201.
            if (error instanceof TimeoutError) {
                callback.onRequestFailed(type, 408, owner.message);
            } else if (error instanceof NoConnectionError) {
                callback.onRequestFailed(type, 201, owner.message);
            } else if (error instanceof AuthFailureError) {
                callback.onRequestFailed(type, 401, owner.message);
            } else if (error instanceof ServerError) {
                callback.onRequestFailed(type, 100, owner.message);
            } else if (error instanceof NetworkError) {
                callback.onRequestFailed(type, 102, owner.message);
            } else if (error instanceof ParseError) {
                callback.onRequestFailed(type, 103, owner.message);
            }
        }
    }
}
