/*
 * Shows a list of days passed in as arguments. setupViews reads the days, timezone, offset and
 * address name from the argument bundle, copies the days into items, hands that list to
 * PermissionHelper and binds it to the list view through an HourlyAdapter. The adapter is built
 * with the current settings and the unit flags from BaseFragment. On weather loading or update the
 * adapter is rebuilt over the same items so that changed unit preferences take effect. An empty
 * list hides the list view and asks MainActivity to show only the home background.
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
import com.dorritor.rain.models.weather.DataDay;
import com.dorritor.rain.utils.PermissionHelper;
import com.dorritor.rain.utils.ThemeUtils;
import com.dorritor.rain.weather.WeatherSettings;

import java.util.ArrayList;

public class DayListFragment extends BaseFragment {

    private View rootView;
    private ListView listView;
    private Toolbar toolbar;
    private TextView addressText;
    private LinearLayout bannerLayout;
    private HourlyAdapter adapter;
    /**
     * items is the list the adapter shows; days is the copy read from the arguments, and
     * updateItems rebuilds items from it.
     */
    private ArrayList<Object> items = new ArrayList<>();
    private ArrayList<DataDay> days = new ArrayList<>();
    private String timezone;
    private int offset = 0;
    private String addressName;

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_list_day, container, false);
        // Runs on every view creation, so screenCounter also counts each time the view is
        // recreated.
        WeatherSettings.secondaryAdEnabled = true;
        WeatherSettings.screenCounter++;
        setupViews();
        return rootView;
    }

    /**
     * Clearing first keeps repeated calls from duplicating days; PermissionHelper.prepareItems is
     * then given the exact list the adapter will show.
     */
    private void updateItems() {
        items.clear();
        items.addAll(days);
        PermissionHelper.prepareItems(items);
    }

    private void setupViews() {

        toolbar = rootView.findViewById(R.id.toolbar_daily);
        addressText = rootView.findViewById(R.id.tv_address_name);
        listView = rootView.findViewById(R.id.lvDay);
        bannerLayout = rootView.findViewById(R.id.ll_banner_bottom);
        ((AppCompatActivity) getContext()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getContext()).getSupportActionBar().setDisplayShowTitleEnabled(true);
        ((AppCompatActivity) getContext()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        loadBanner();

        // Arguments must be set before the view is created, since a null bundle would throw
        // NullPointerException at the first get; the days list is read as a Serializable and cast
        // unchecked.
        Bundle extras = getArguments();
        days = (ArrayList<DataDay>) extras.getSerializable("KEY_DAY");
        offset = extras.getInt("KEY_OFFSET");
        timezone = extras.getString("KEY_TIMEZONE");
        addressName = extras.getString("KEY_ADDRESS_NAME");
        addressText.setText(addressName);
        updateItems();
        adapter = new HourlyAdapter(getActivity(), null, items, timezone, offset, WeatherSettings.currentSettings, isTemperatureEnabled(), isDistanceEnabled(), isTimeFormat12h());
        listView.setAdapter(adapter);

        // The size is checked after prepareItems, so the visibility reflects the list as prepared,
        // not the raw days count.
        if (items.size() == 0) {
            listView.setVisibility(View.GONE);
            mainActivity.showHomeBackgroundOnly(R.drawable.bg_1);
        } else {
            listView.setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
    }

    public void loadBanner() {
        ThemeUtils.showBanner(bannerLayout, WeatherSettings.listBannerAdView);
    }

    @Override
    public void onWeatherUpdated() {
        super.onWeatherUpdated();
        // Only the adapter is rebuilt, with the current settings and unit prefs. items is not
        // refreshed from days.
        adapter = new HourlyAdapter(getActivity(), null, items, timezone, offset, WeatherSettings.currentSettings, isTemperatureEnabled(), isDistanceEnabled(), isTimeFormat12h());
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Same rebuild as onWeatherUpdated, run after the base class sends loading to its distance
     * hook.
     */
    @Override
    public void onWeatherLoading() {
        super.onWeatherLoading();
        adapter = new HourlyAdapter(getActivity(), null, items, timezone, offset, WeatherSettings.currentSettings, isTemperatureEnabled(), isDistanceEnabled(), isTimeFormat12h());
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }
}
