/*
 * Shows hourly weather for one place and time, given as address, timezone, coordinates and time
 * through newInstance arguments. onCreate reads the arguments and builds a WeatherRequest.
 * onCreateView then inflates the list layout, runs initViews and calls loadWeather. loadWeather
 * shows cached data at once or starts a network request, whose success callback shows and caches
 * the parsed entity. The adapter is rebuilt whenever a unit or time format changes, reusing
 * hourlyData, timezone and offset from the last showWeather.
 */
package com.dorritor.rain.fragments;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorritor.rain.R;
import com.dorritor.rain.adapters.HourlyAdapter;
import com.dorritor.rain.utils.PermissionHelper;
import com.dorritor.rain.utils.ThemeUtils;
import com.dorritor.rain.database.ApplicationModules;
import com.dorritor.rain.models.weather.DataHour;
import com.dorritor.rain.models.weather.WeatherEntity;
import com.dorritor.rain.network.RequestType;
import com.dorritor.rain.network.WeatherRequest;
import com.dorritor.rain.weather.WeatherSettings;
import com.utility.DebugLog;
import com.utility.UtilsLib;

import java.util.ArrayList;
import java.util.List;

public class WeatherDetailFragment extends BaseFragment {

    private LinearLayout bannerLayout;
    private HourlyAdapter adapter;
    /**
     * The single list handed to every adapter; showHourlyList clears and refills it in place.
     */
    private ArrayList<Object> hourlyData = new ArrayList<>();
    private View rootView;
    private Toolbar toolbar;
    private TextView addressText, timeText;
    private ListView hourlyList;
    private View progressBar;
    /**
     * Milliseconds derived from the response's hour offset in showWeather; it stays 0 until a
     * parse succeeds.
     */
    private int offset = 0;
    private String addressName;
    private String timezone;
    // request
    private WeatherRequest weatherRequest;
    private double latitude, longitude;
    /**
     * initViews multiplies this by 1000 before passing it to formatDate, and it forms part of the
     * cache key and the request.
     */
    private long time;

    /**
     * Packs all five values into the arguments that onCreate reads back under the same keys.
     */
    public static WeatherDetailFragment newInstance(String addressName, String timeZone, double lat, double lon, long cal) {
        Bundle args = new Bundle();
        DebugLog.loge("address_name: " + addressName);
        args.putString("address_name", addressName);
        args.putString("timeZone", timeZone);
        args.putDouble("latitude", lat);
        args.putDouble("longitude", lon);
        args.putLong("time", cal);

        WeatherDetailFragment fragment = new WeatherDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // receive param info location
        Bundle bundle = getArguments();
        // Without address_name, nothing is read and weatherRequest stays null. onCreateView then
        // falls back to the base view and never calls loadWeather.
        if (bundle != null && bundle.containsKey("address_name")) {
            addressName = bundle.getString("address_name");
            timezone = bundle.getString("timeZone");
            latitude = bundle.getDouble("latitude");
            longitude = bundle.getDouble("longitude");
            time = bundle.getLong("time");
            // new request
            weatherRequest = new WeatherRequest(this);
            DebugLog.loge("address_name: " + addressName);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        // A null address, whether the key was absent or held null, means there is nothing to load,
        // so the base view is used.
        if (addressName != null) {
            rootView = inflater.inflate(R.layout.fragment_list_hourly, container, false);
            // Views must be bound first, because loadWeather and showWeather use progressBar and
            // hourlyList.
            initViews();
            loadWeather();
            view = rootView;
        } else {
            view = super.onCreateView(inflater, container, savedInstanceState);
        }
        return view;
    }

    private void initViews() {
        progressBar = rootView.findViewById(R.id.progressBar);
        toolbar = rootView.findViewById(R.id.toolbar_hourly);
        addressText = rootView.findViewById(R.id.tv_address_name);
        timeText = rootView.findViewById(R.id.tv_hourly_time);
        hourlyList = rootView.findViewById(R.id.lvHour);
        bannerLayout = rootView.findViewById(R.id.ll_banner_bottom);
        // bottom banner
        loadBanner();
        // Visible until loadWeather finds cached data or no network, or a request callback hides
        // it.
        progressBar.setVisibility(View.VISIBLE);
        // => load data from arg
        addressText.setText(addressName);
        // Example: a time of 1700000000 reaches formatDate as 1700000000000, the title plus that
        // date in the given timezone.
        timeText.setText(getContext().getString(R.string.title_hourly_weather)
                + " " + PermissionHelper.formatDate(getContext(), time * 1000, timezone));
        // actionbar
        ((AppCompatActivity) getContext()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getContext()).getSupportActionBar().setDisplayShowTitleEnabled(true);
        ((AppCompatActivity) getContext()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    public void loadWeather() {
        // Cache is looked up by the place's coordinates and time. With no cache and no network,
        // only a toast appears and the list stays empty.
        WeatherEntity data = ApplicationModules.getInstants().getHourlyWeatherData(getContext(),
                PermissionHelper.getWidgetKey(latitude, longitude) + "," + time);
        // check data
        if (data != null) {
            // Hidden before showing, since cached data needs no request.
            progressBar.setVisibility(View.GONE);
            showWeather(data);
        } else if (!UtilsLib.isNetworkConnect(getContext())) {
            UtilsLib.showToast(getContext(), getContext().getString(R.string.network_not_found));
            progressBar.setVisibility(View.GONE);
        } else
            weatherRequest.requestHourlyWeather(latitude, longitude, time);
    }

    /**
     * Shows the list banner at the bottom.
     */
    public void loadBanner() {
        ThemeUtils.showBanner(bannerLayout, WeatherSettings.listBannerAdView);
    }

    private void showHourlyList(List<DataHour> data) {
        // A null list leaves the previous rows in place.
        if (data != null) {
            hourlyData.clear();
            hourlyData.addAll(data);
            PermissionHelper.processHourlyItems(hourlyData);
        }
    }

    public void showWeather(WeatherEntity data) {
        if (data == null) return;
        try {
            // The response offset is read as hours and turned into milliseconds: "-7" gives
            // -7*3600000 = -25200000. A non-numeric string keeps the previous offset.
            offset = (int) (Float.parseFloat(data.getOffset()) * 60 * 60 * 1000);
        } catch (NumberFormatException e) {
        }

        showHourlyList(data.getHourly().getData());
        // init list hourly
        timezone = data.getTimezone();
        adapter = new HourlyAdapter(getActivity(), hourlyData, null, data.getTimezone(), offset, WeatherSettings.currentSettings,
                isTemperatureEnabled(), isDistanceEnabled(), isTimeFormat12h());
        hourlyList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // if list empty
        if (hourlyData.size() == 0) {
            // With no rows, the list is hidden and the main activity is asked to show only the
            // home background.
            hourlyList.setVisibility(View.GONE);
            mainActivity.showHomeBackgroundOnly(R.drawable.bg_1);
        } else
            hourlyList.setVisibility(View.VISIBLE);
    }

    // A unit or time-format change rebuilds the adapter, whose flags are fixed when it is built.
    @Override
    public void onTemperatureUnitChanged() {
        redrawList();
    }

    @Override
    public void onDistanceUnitChanged() {
        redrawList();
    }

    @Override
    public void onTimeFormatChanged() {
        redrawList();
    }

    private void redrawList() {
        // Before showWeather builds the first adapter there is nothing to redraw. That first build
        // reads the current flags anyway.
        if (adapter == null) return;
        adapter = new HourlyAdapter(getActivity(), hourlyData, null, timezone, offset, WeatherSettings.currentSettings,
                isTemperatureEnabled(), isDistanceEnabled(), isTimeFormat12h());
        // Setting a new adapter makes the ListView lay out its rows again, so no
        // notifyDataSetChanged call follows.
        hourlyList.setAdapter(adapter);
    }

    @Override
    public void onRequestSucceeded(RequestType request, String json, String key) {
        super.onRequestSucceeded(request, json, key);
        // Hidden for any request type; only the hourly request clears the requesting state.
        progressBar.setVisibility(View.GONE);
        if (request.equals(RequestType.WEATHER_REQUEST_HOURLY)) {
            weatherRequest.setRequesting(false);

            WeatherEntity weatherEntity = PermissionHelper.parseWeatherEntity(json);

            if (weatherEntity != null) {
                try {
                    // An entity without a currently block is neither shown nor cached.
                    if (weatherEntity.getCurrently() != null) {
                        showWeather(weatherEntity);
                        // Saved under the key the callback supplies, after a successful show. If
                        // showWeather throws, the catch below skips the save.
                        ApplicationModules.getInstants().saveHourlyWeatherData(getContext(), key, weatherEntity);
                    }
                } catch (Exception e) {
                    DebugLog.loge(e);
                }
            }
        }
    }

    @Override
    public void onRequestFailed(RequestType typeRequest, int code, String message) {
        super.onRequestFailed(typeRequest, code, message);
        // A failure only hides the progress bar; rows already shown stay.
        progressBar.setVisibility(View.GONE);
    }
}
