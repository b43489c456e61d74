/*
 * Keeps a static handle to the running Application, set in onCreate, so static code such as
 * ApiUrls can reach resources; before onCreate getInstance returns null. It also owns one lazily
 * started Volley queue that every request shares. A static flag, flipped by activityResumed and
 * activityPaused, records whether an activity is showing.
 */
package com.dorritor.rain.network;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

public class BaseApplication extends Application {
    private static BaseApplication instance;
    private static boolean appRunning;
    private RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static BaseApplication getInstance() {
        return instance;
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // The first call creates the queue with a disk cache in the app's cache directory and
            // starts it. Later calls reuse that same queue.
            requestQueue = new RequestQueue(new DiskBasedCache(new File(getCacheDir(), "volley")), new BasicNetwork(new HurlStack()));
            requestQueue.start();
        }
        return requestQueue;
    }

    public static void activityResumed() {
        appRunning = true;
    }

    public static void activityPaused() {
        appRunning = false;
    }

    public static boolean isAppRunning() {
        return appRunning;
    }
}
