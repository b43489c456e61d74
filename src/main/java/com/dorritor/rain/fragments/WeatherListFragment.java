/*
 * Shows one address's weather. loadWeather shows the cached entity at once and asks WeatherRequest
 * only when the cache is missing or stale, or a reload is forced, and only while online.
 * onRequestSucceeded parses, stamps and caches the reply before showing it. showWeather keeps the
 * last entity in a field, so unit and time-format changes can redraw without a request, and fills
 * the hourly row and the daily list with plain TextViews built in addItem. Clicks on a day, on the
 * hourly or daily title, or on radar hand off to MainActivity, mostly with a Bundle built from the
 * current weather.
 */
package com.dorritor.rain.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorritor.rain.R;
import com.dorritor.rain.database.ApplicationModules;
import com.dorritor.rain.models.Location.Address;
import com.dorritor.rain.models.Location.Location;
import com.dorritor.rain.models.weather.Currently;
import com.dorritor.rain.models.weather.DataDay;
import com.dorritor.rain.models.weather.DataHour;
import com.dorritor.rain.models.weather.WeatherEntity;
import com.dorritor.rain.network.RequestType;
import com.dorritor.rain.network.WeatherRequest;
import com.dorritor.rain.utils.PermissionHelper;
import com.dorritor.rain.weather.WeatherSettings;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * One home page: the weather of one address (current, next hours, next days), from the cache
 * while it is under 15 minutes old, else from the weather request. The ad entry's page only holds
 * the banner container.
 */
public class WeatherListFragment extends BaseFragment implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener {

    /**
     * Null on the ad page; loadWeather checks it to tell the two kinds of page apart.
     */
    SwipeRefreshLayout swipeRefreshLayout;
    ScrollView scrollView;
    /**
     * Read from the arguments in onCreateView and used by every later method.
     */
    private Address address;
    /**
     * The last entity shown; null until the first cache hit or reply.
     */
    private WeatherEntity weather;
    private TextView temperatureText, summaryText;
    private ImageView iconImage;
    private LinearLayout hourlyLayout, dailyLayout;

    /**
     * The address travels as a Serializable argument, which works because Address, Geometry and
     * Location all implement Serializable.
     */
    public static WeatherListFragment newInstance(Address address) {
        Bundle args = new Bundle();
        args.putSerializable("KEY_ADDRESS", address);
        WeatherListFragment fragment = new WeatherListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        address = (Address) getArguments().getSerializable("KEY_ADDRESS");
        // An ad entry skips all weather views, so none of the view fields below are set for it.
        if (address.isAdView()) {
            LinearLayout adContainer = new LinearLayout(getActivity());
            PermissionHelper.addAdView(adContainer, WeatherSettings.bannerAdView);
            return adContainer;
        }
        View rootView = inflater.inflate(R.layout.fragment_weather_list, container, false);
        swipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh_weather);
        scrollView = rootView.findViewById(R.id.sv_weather);
        temperatureText = rootView.findViewById(R.id.tv_temperature);
        summaryText = rootView.findViewById(R.id.tv_summary);
        iconImage = rootView.findViewById(R.id.iv_weather_icon);
        hourlyLayout = rootView.findViewById(R.id.ll_hourly);
        dailyLayout = rootView.findViewById(R.id.ll_daily);
        swipeRefreshLayout.setOnRefreshListener(this);
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ScrollRefreshListener(this));
        swipeRefreshLayout.getViewTreeObserver().addOnScrollChangedListener(new ScrollRefreshStateListener(this));
        // A sideways drag on the hours must not be taken by the pager or the pull-to-refresh.
        rootView.findViewById(R.id.hsv_hourly).setOnTouchListener(new BlockTouchListener(this));
        scrollView.setOnTouchListener(new RefreshTouchListener(this));
        dailyLayout.setOnTouchListener(new ReleaseTouchListener(this));
        rootView.findViewById(R.id.tv_refresh).setOnClickListener(new ForecastRefreshListener(this));
        rootView.findViewById(R.id.tv_share).setOnClickListener(new ShareClickListener(this));
        rootView.findViewById(R.id.tv_location_settings).setOnClickListener(new LocationClickListener(this));
        rootView.findViewById(R.id.tv_radar).setOnClickListener(this);
        rootView.findViewById(R.id.tv_hourly).setOnClickListener(this);
        rootView.findViewById(R.id.tv_daily).setOnClickListener(this);
        // Loads right away without forcing a reload, so a fresh cache avoids a request.
        loadWeather(false);
        return rootView;
    }

    @Override
    public void onRefresh() {
        loadWeather(true);
    }

    /**
     * reload asks the server even when the cached weather is fresh.
     */
    public void loadWeather(boolean reload) {
        // Returns without doing anything on the ad page, whose views were never set, or for an
        // address without geometry.
        if (swipeRefreshLayout == null || address.getGeometry() == null)
            return;
        Location location = address.getGeometry().getLocation();
        // The cache lookup is keyed by the coordinates.
        WeatherEntity cached = ApplicationModules.getInstants().getWeatherData(getContext(), location.getLat(), location.getLng());
        // Cached weather is shown even when it is about to be refreshed, so the page is not blank
        // while the request runs.
        if (cached != null)
            showWeather(cached);
        // Example: weather updated 10 minutes ago with reload false returns here; 20 minutes ago,
        // or reload true, falls through to the network.
        if (cached != null && !reload && System.currentTimeMillis() - cached.getUpdatedTime() < DateUtils.MINUTE_IN_MILLIS * 15)
            return;
        boolean online = PermissionHelper.isNetworkConnected(getContext());
        // The spinner runs only while a request is really made; offline it is turned off, which
        // also ends a pull-to-refresh.
        swipeRefreshLayout.setRefreshing(online);
        if (online)
            new WeatherRequest(this).requestWeather(location.getLat(), location.getLng(), 0);
    }

    @Override
    public void onRequestSucceeded(RequestType requestType, String response, String tag) {
        // Stopped first, so a reply that fails to parse still ends the spinner.
        swipeRefreshLayout.setRefreshing(false);
        WeatherEntity entity = PermissionHelper.parseWeatherEntity(response);
        // A reply that cannot be parsed changes nothing, and the current view stays.
        if (entity == null)
            return;
        // The time is set on receipt, because the age check in loadWeather compares against it.
        entity.setUpdatedTime(System.currentTimeMillis());
        entity.setAddressFormatted(address.getFormatted_address());
        ApplicationModules.getInstants().saveWeatherData(getContext(), tag, entity);
        showWeather(entity);
    }

    @Override
    public void onRequestFailed(RequestType requestType, int responseCode, String failureDetails) {
        // A failure only stops the spinner; whatever was shown stays.
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onTemperatureUnitChanged() {
        // Redraws from the kept entity without a request; there is nothing to redraw before the
        // first load.
        if (weather != null)
            showWeather(weather);
    }

    @Override
    public void onTimeFormatChanged() {
        if (weather != null)
            showWeather(weather);
    }

    private void showWeather(WeatherEntity entity) {
        // Kept so that unit changes, time-format changes and clicks can use it.
        weather = entity;
        Currently now = entity.getCurrently();
        temperatureText.setText(formatTemperature(now.getTemperature()));
        summaryText.setText(PermissionHelper.getSummaryText(now.getSummary(), getContext()));
        iconImage.setImageResource(PermissionHelper.getWeatherIcon(now.getIcon()));
        // Times are shown in the forecast's own time zone, not the device's.
        TimeZone zone = TimeZone.getTimeZone(entity.getTimezone());
        // Example: 15:00 shows as 3 PM in 12-hour mode in an English locale, and as 15:00
        // otherwise.
        SimpleDateFormat hourFormat = new SimpleDateFormat(isTimeFormat12h() ? "h a" : "HH:mm", Locale.getDefault());
        SimpleDateFormat dayFormat = new SimpleDateFormat("EEE d", Locale.getDefault());
        hourFormat.setTimeZone(zone);
        dayFormat.setTimeZone(zone);
        // Both lists are cleared first, since a redraw would otherwise append a second copy.
        hourlyLayout.removeAllViews();
        List<DataHour> hours = entity.getHourly().getData();
        // Shows at most 24 hours even when the reply holds more; times are in seconds, hence the
        // multiplication by 1000.
        for (int i = 0; i < hours.size() && i < 24; i++)
            addItem(hourlyLayout, hourFormat.format(new Date(hours.get(i).getTime() * 1000)) + "\n"
                    + formatTemperature(hours.get(i).getTemperature()), hours.get(i).getIcon(), null);
        dailyLayout.removeAllViews();
        // Every day in the reply is listed, with no cap, each row showing max / min.
        for (DataDay day : entity.getDaily().getData())
            addItem(dailyLayout, dayFormat.format(new Date(day.getTime() * 1000)) + "   "
                    + formatTemperature(day.getTemperatureMax()) + " / " + formatTemperature(day.getTemperatureMin()), day.getIcon(), day);
    }

    /**
     * Hours show their icon above the text; days show it on the left and open that day's detail.
     */
    private void addItem(LinearLayout layout, String text, String icon, DataDay day) {
        TextView item = new TextView(getContext());
        int iconRes = PermissionHelper.getWeatherIcon(icon);
        item.setText(text);
        item.setTextColor(Color.WHITE);
        // Padding values are raw pixels.
        item.setPadding(16, 8, 16, 8);
        item.setCompoundDrawablePadding(16);
        // The drawable slots are left, top, right, bottom, so a day gets its icon on the left and
        // an hour gets it on top; 0 means none.
        item.setCompoundDrawablesWithIntrinsicBounds(day != null ? iconRes : 0, day == null ? iconRes : 0, 0, 0);
        if (day != null) {
            // The DataDay tag is what onClick checks to open that day's detail.
            item.setTag(day);
            item.setOnClickListener(this);
        }
        layout.addView(item);
    }

    /**
     * Passes the value on with the unit flag from isTemperatureEnabled; any conversion happens in
     * PermissionHelper.formatTemperature.
     */
    private String formatTemperature(double fahrenheit) {
        return PermissionHelper.formatTemperature(fahrenheit, isTemperatureEnabled());
    }

    @Override
    public void onClick(View v) {
        // Radar opens even before any weather is loaded; every other click needs loaded weather.
        if (v.getId() == R.id.tv_radar) {
            mainActivity.openRadar();
            return;
        }
        if (weather == null)
            return;
        String name = address.getFormatted_address();
        // Only day rows carry a DataDay tag; the title views get none here.
        if (v.getTag() instanceof DataDay) {
            Location location = address.getGeometry().getLocation();
            // The detail screen gets the name, zone, coordinates and that day's time, not the
            // entity itself.
            mainActivity.weatherDetailFragment = WeatherDetailFragment.newInstance(name, weather.getTimezone(),
                    location.getLat(), location.getLng(), ((DataDay) v.getTag()).getTime());
            mainActivity.showFragment(mainActivity.weatherDetailFragment, true);
            return;
        }
        Bundle args = new Bundle();
        args.putString("KEY_TIMEZONE", weather.getTimezone());
        // The offset is hours held as a string, turned into milliseconds: -5.5 gives -19800000.
        args.putInt("KEY_OFFSET", (int) (Double.parseDouble(weather.getOffset()) * DateUtils.HOUR_IN_MILLIS));
        args.putString("KEY_ADDRESS_NAME", name);
        if (v.getId() == R.id.tv_hourly) {
            // Copied into an ArrayList so the Bundle gets a Serializable list type.
            args.putSerializable("KEY_HOURLY", new ArrayList<>(weather.getHourly().getData()));
            mainActivity.hourlyFragment = new HourlyFragment();
            mainActivity.hourlyFragment.setArguments(args);
            mainActivity.showFragment(mainActivity.hourlyFragment, true);
        } else {
            // Any other click that reaches here is the daily title, which opens the full day list.
            args.putSerializable("KEY_DAY", new ArrayList<>(weather.getDaily().getData()));
            mainActivity.dayListFragment = new DayListFragment();
            mainActivity.dayListFragment.setArguments(args);
            mainActivity.showFragment(mainActivity.dayListFragment, true);
        }
    }
}
