// Stand-in for the maker's utility library (com.utility), which is not to be had: logging only.
package com.utility;

import android.util.Log;

public class DebugLog {
    private static final String TAG = "Rain";

    public static void loge(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void loge(Throwable e) {
        Log.e(TAG, String.valueOf(e), e);
    }

    public static void logd(String message) {
        Log.d(TAG, String.valueOf(message));
    }
}
