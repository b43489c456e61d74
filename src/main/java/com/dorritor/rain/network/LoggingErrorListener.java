/*
 * Failure listener for requests whose result goes to a BaseWeatherFragment. It writes a
 * timestamped debug log of the error, then hands the VolleyError object itself to onRequestResult
 * with a true flag. SilentErrorListener differs by passing false and the error's text.
 */
package com.dorritor.rain.network;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.utility.DebugLog;
import com.utility.UtilsLib;

class LoggingErrorListener implements Response.ErrorListener {
    final GeocodeRequest owner;

    final BaseWeatherFragment callback;

    LoggingErrorListener(GeocodeRequest owner, BaseWeatherFragment callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        DebugLog.loge(
                "TIME: " +
                        UtilsLib.getDateTime(System.currentTimeMillis(), "HH:mm:ss") +
                        "\n" +
                        String.valueOf(error)
        );

        if (callback != null) {
            callback.onRequestResult(true, error);
        }
    }
}
