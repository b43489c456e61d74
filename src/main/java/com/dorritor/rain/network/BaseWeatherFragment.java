package com.dorritor.rain.network;

/**
 * Receiver of LoggingErrorListener (the VolleyError) and SilentErrorListener (its text).
 */
interface BaseWeatherFragment {
    void onRequestResult(boolean logged, Object error);
}
