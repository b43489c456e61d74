/*
 * Failure listener that logs nothing and reports to a BaseWeatherFragment through onRequestResult,
 * with a false flag and the error's string form; it is skipped when the fragment is null.
 */
package com.dorritor.rain.network;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class SilentErrorListener implements Response.ErrorListener {
    final GeocodeRequest owner;

    final BaseWeatherFragment callback;

    SilentErrorListener(GeocodeRequest owner, BaseWeatherFragment callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (callback != null) {
            callback.onRequestResult(false, String.valueOf(error));
        }
    }
}
