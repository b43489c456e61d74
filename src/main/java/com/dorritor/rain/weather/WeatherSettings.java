/*
 * Holds static, process-wide UI state and three listener channels. Each channel is a Task that
 * keeps its registered listeners in order. On notifyChanged it calls its own fire for each of
 * them: the temperature channel calls onWeatherUpdated, the distance channel calls
 * onWeatherLoading, and TimeTask calls onUnitsChanged. Listeners stay registered until they are
 * unregistered or the task is reset, so a screen must unregister itself to stop being called.
 */
package com.dorritor.rain.weather;

import android.view.View;

import com.dorritor.rain.models.Settings;
import com.dorritor.rain.weather.listener.cleanup.WeatherCleanupListener;
import com.dorritor.rain.weather.listener.refresh.WeatherRefreshListener;
import com.dorritor.rain.weather.listener.sync.WeatherSyncListener;
import com.google.android.gms.ads.AdRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * App-wide state shared by the screens: ad views and flags, the settings handed to the lists, and
 * the three setting channels (temperature, distance, time format) that redraw registered screens.
 */
public class WeatherSettings {

    /**
     * One request, built when the class loads and reused by callers.
     */
    public static AdRequest AD_REQUEST = new AdRequest.Builder().build();
    public static View exitDialogAdView, bannerAdView, interstitialAdView, listBannerAdView;
    public static Object promotionConfig;
    public static boolean primaryAdEnabled, secondaryAdEnabled, lockSwitchTouched;
    public static int screenCounter;
    public static Settings currentSettings;

    public static final Task<WeatherSyncListener> TemperatureUnitTask = new Task<WeatherSyncListener>() {
        @Override
        void fire(WeatherSyncListener listener) {
            listener.onWeatherUpdated();
        }
    };

    public static final Task<WeatherRefreshListener> DistanceUnitTask = new Task<WeatherRefreshListener>() {
        @Override
        void fire(WeatherRefreshListener listener) {
            listener.onWeatherLoading();
        }
    };

    public static final TimeTask TimeFormatTask = new TimeTask();

    /**
     * Listeners live in an ArrayList. Registering the same listener twice makes it fire twice per
     * notification.
     */
    public abstract static class Task<L> {
        private final List<L> listeners = new ArrayList<>();

        /**
         * Each channel decides which listener method a notification calls.
         */
        abstract void fire(L listener);

        public void register(L listener) {
            listeners.add(listener);
        }

        public void unregister(L listener) {
            // remove(Object) matches by equals and drops only the first occurrence. A listener
            // that was never registered is ignored.
            listeners.remove(listener);
        }

        public void reset() {
            listeners.clear();
        }

        public void notifyChanged() {
            // A copy, so a listener may unregister while being told.
            for (L listener : new ArrayList<>(listeners))
                fire(listener);
        }
    }

    public static class TimeTask extends Task<WeatherCleanupListener> {
        @Override
        void fire(WeatherCleanupListener listener) {
            listener.onUnitsChanged();
        }

        /**
         * Only a second name for notifyChanged.
         */
        public void execute() {
            notifyChanged();
        }
    }
}
