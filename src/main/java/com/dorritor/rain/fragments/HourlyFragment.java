/*
 * Shows a list of hourly weather rows that arrive ready-made in the fragment arguments, with the
 * address in a toolbar and a banner at the bottom. onCreateView inflates the layout and calls
 * initViews. initViews installs the toolbar as the action bar and reads the hourly list, timezone,
 * offset and address from the bundle. It then copies the rows into items and gives them to an
 * HourlyAdapter. Each unit or time-format change builds a fresh adapter over the same items,
 * because the temperature, distance and 12-hour flags are passed to the adapter's constructor.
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
import com.dorritor.rain.models.weather.DataHour;
import com.dorritor.rain.weather.WeatherSettings;

import java.util.ArrayList;

public class HourlyFragment extends BaseFragment {

    private LinearLayout bannerLayout;
    private HourlyAdapter adapter;
    /**
     * The same list instance is given to every adapter this fragment builds, so clearing and
     * refilling it changes what they show.
     */
    private ArrayList<Object> items = new ArrayList<>();
    private View rootView;
    private Toolbar toolbar;
    private TextView addressText, timeText;
    private ListView hourlyList;
    /**
     * Raw rows from the arguments. syncHourlyList copies them into items, which is what the
     * adapter shows.
     */
    private ArrayList<DataHour> hourlyData = new ArrayList<>();
    /**
     * Passed unchanged to every adapter. It stays 0 when the arguments lack KEY_OFFSET, since
     * Bundle.getInt defaults to 0.
     */
    private int offset = 0;
    private String addressName;
    private String timezone;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_list_hourly, container, false);
        // Shared static state is touched on every view creation, so screenCounter grows each time
        // the view is recreated, not just once per fragment.
        WeatherSettings.primaryAdEnabled = true;
        WeatherSettings.screenCounter++;
        initViews();
        return rootView;
    }

    /**
     * When hourlyData is null, items keeps whatever it held before; on the first call that is an
     * empty list.
     */
    private void syncHourlyList() {
        if (hourlyData != null) {
            items.clear();
            items.addAll(hourlyData);
            // Runs after the copy, so any processing works on items and leaves hourlyData as
            // received.
            PermissionHelper.processHourlyItems(items);
        }
    }

    private void initViews() {
        toolbar = rootView.findViewById(R.id.toolbar_hourly);
        addressText = rootView.findViewById(R.id.tv_address_name);
        timeText = rootView.findViewById(R.id.tv_hourly_time);
        hourlyList = rootView.findViewById(R.id.lvHour);
        bannerLayout = rootView.findViewById(R.id.ll_banner_bottom);
        ((AppCompatActivity) getContext()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getContext()).getSupportActionBar().setDisplayShowTitleEnabled(true);
        ((AppCompatActivity) getContext()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // bottom banner
        loadBanner();
        // => load data from arg
        Bundle bundle = getArguments();
        // Requires arguments to be set; with none, bundle is null and this line throws. The cast
        // is unchecked apart from the ArrayList type itself.
        hourlyData = (ArrayList<DataHour>) bundle.getSerializable("KEY_HOURLY");
        // Must run after hourlyData is read and before the adapter is built, because the adapter
        // is handed items.
        syncHourlyList();
        timezone = bundle.getString("KEY_TIMEZONE");
        offset = bundle.getInt("KEY_OFFSET");
        addressName = bundle.getString("KEY_ADDRESS_NAME");
        addressText.setText(addressName);
        timeText.setText(getContext().getString(R.string.title_hourly_weather));
        // => init list hourly
        adapter = new HourlyAdapter(getActivity(), items, null, timezone, offset,
                WeatherSettings.currentSettings, isTemperatureEnabled(), isDistanceEnabled(), isTimeFormat12h());
        hourlyList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // if list empty
        if (items.size() == 0) {
            // With no rows, the list is hidden and the main activity is asked to show only the
            // home background.
            hourlyList.setVisibility(View.GONE);
            mainActivity.showHomeBackgroundOnly(R.drawable.bg_1);
        } else {
            hourlyList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the list banner at the bottom.
     */
    public void loadBanner() {
        ThemeUtils.showBanner(bannerLayout, WeatherSettings.listBannerAdView);
    }

    @Override
    public void onTemperatureUnitChanged() {
        super.onTemperatureUnitChanged();
        // A new adapter, not a refresh of the old one, so the current flags reach it; the same
        // holds in the distance and time-format handlers below.
        adapter = new HourlyAdapter(getActivity(), items, null, timezone, offset,
                WeatherSettings.currentSettings, isTemperatureEnabled(), isDistanceEnabled(), isTimeFormat12h());

        hourlyList.setAdapter(adapter);
        // update data in list
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDistanceUnitChanged() {
        super.onDistanceUnitChanged();
        // Same rebuild as for temperature, picking up the new distance flag.
        adapter = new HourlyAdapter(getActivity(), items, null, timezone, offset,
                WeatherSettings.currentSettings, isTemperatureEnabled(), isDistanceEnabled(), isTimeFormat12h());

        hourlyList.setAdapter(adapter);
        // update data in list
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onTimeFormatChanged() {
        super.onTimeFormatChanged();
        // Same rebuild, picking up the new 12-hour setting.
        adapter = new HourlyAdapter(getActivity(), items, null, timezone, offset,
                WeatherSettings.currentSettings, isTemperatureEnabled(), isDistanceEnabled(), isTimeFormat12h());

        hourlyList.setAdapter(adapter);
        // update data in list
        adapter.notifyDataSetChanged();
    }
}
