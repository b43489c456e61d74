/*
 * Base for screens that react to weather and unit changes. onCreate builds a WeatherHelper bound
 * to this fragment and registers it with the three WeatherSettings unit tasks, and onDestroy
 * unregisters it from the same three, so each registration has a matching removal. The listener
 * callbacks are routed onto three empty hooks (temperature, distance and time format) that
 * subclasses override. The network and error callbacks do nothing here. The preference getters
 * read string flags through PreferenceHelper, using the context returned by getContext.
 */
package com.dorritor.rain.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorritor.rain.MainActivity;
import com.dorritor.rain.activities.BaseActivity;
import com.dorritor.rain.database.PreferenceHelper;
import com.dorritor.rain.network.NetworkCallback;
import com.dorritor.rain.network.RequestType;
import com.dorritor.rain.weather.WeatherHelper;
import com.dorritor.rain.weather.WeatherSettings;
import com.dorritor.rain.weather.listener.cleanup.WeatherCleanupListener;
import com.dorritor.rain.weather.listener.refresh.WeatherRefreshListener;
import com.dorritor.rain.weather.listener.sync.WeatherSyncListener;

public class BaseFragment extends Fragment implements Response.ErrorListener,
    NetworkCallback, WeatherSyncListener, WeatherRefreshListener,
    WeatherCleanupListener {

    /**
     * Taken from MainActivity's static accessor when the fragment object is constructed, not when
     * it is attached.
     */
    public MainActivity mainActivity = MainActivity.getInstance();
    private WeatherHelper weatherHelper;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        weatherHelper = new WeatherHelper(this);
        WeatherSettings.TemperatureUnitTask.register(this);
        WeatherSettings.DistanceUnitTask.register(this);
        WeatherSettings.TimeFormatTask.register(this);
    }

    @Override
    public void onDestroy() {
        WeatherSettings.TemperatureUnitTask.unregister(this);
        WeatherSettings.DistanceUnitTask.unregister(this);
        WeatherSettings.TimeFormatTask.unregister(this);
        super.onDestroy();
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {

    }

    @Override
    public void onRequestSucceeded(RequestType requestType, String response, String tag) {

    }

    @Override
    public void onRequestFailed(RequestType requestType, int responseCode, String failureDetails) {

    }

    /**
     * Replaces Fragment's own lookup with the activity BaseActivity reports as current, and the
     * preference getters below use this value.
     */
    @Override
    public Context getContext() {
        return BaseActivity.getCurrentActivity();
    }

    /**
     * Loading is sent to the distance hook and an update to the temperature hook, so a subclass
     * that overrides those hooks also runs on weather events.
     */
    @Override
    public void onWeatherLoading() {
        onDistanceUnitChanged();
    }

    @Override
    public void onWeatherUpdated() {
        onTemperatureUnitChanged();
    }

    @Override
    public void onWeatherError() {

    }

    /**
     * Boolean.parseBoolean gives true only for the stored text "true", ignoring case; a null or
     * any other string gives false.
     */
    public boolean isTimeFormat12h() {
        return Boolean.parseBoolean(PreferenceHelper.getStringKey("KEY_FORMAT_TIME_12H", getContext()));
    }

    public boolean isTemperatureEnabled() {
        return Boolean.parseBoolean(PreferenceHelper.getStringKey("KEY_TEMPERATURE", getContext()));
    }

    public boolean isDistanceEnabled() {
        return Boolean.parseBoolean(PreferenceHelper.getStringKey("KEY_DISTANCE", getContext()));
    }

    /**
     * A units change reaches only the time format hook.
     */
    @Override
    public void onUnitsChanged() {
        onTimeFormatChanged();
    }

    public void onTemperatureUnitChanged() {
    }

    public void onDistanceUnitChanged() {
    }

    public void onTimeFormatChanged() {
    }

    /**
     * Concatenating with an empty string turns a null msg into the text "null" instead of
     * throwing.
     */
    public void showToast(String msg) {
        Toast.makeText(MainActivity.getInstance(), "" + msg, Toast.LENGTH_LONG).show();

    }

}
