/*
 * Supplies the remote views for a widget's flipper. onDataSetChanged reloads the place list from
 * WidgetUpdater. For each place key it reads the cached weather again only when WidgetUpdater's
 * change count differs from the count last seen. getViewAt builds each page from those maps, the
 * current time, and the 12-hour and temperature preferences. The page count and order therefore
 * follow places as they were last loaded.
 */
package com.dorritor.rain.widgets;

import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.dorritor.rain.R;
import com.dorritor.rain.database.ApplicationModules;
import com.dorritor.rain.database.PreferenceHelper;
import com.dorritor.rain.models.Location.Address;
import com.dorritor.rain.models.weather.WeatherEntity;
import com.dorritor.rain.utils.PermissionHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * One flipper page per place: place, its local time and its cached weather, or "loading"/"pending"
 * while there is none. A place's weather is read again only when WidgetUpdater says it changed.
 */
class WidgetFlipperFactory implements RemoteViewsService.RemoteViewsFactory {
    private final Context context;
    private List<Address> places = new ArrayList<>();
    /**
     * Weather per place key, kept across data-set changes. Nothing here removes the entry of a
     * place that is no longer listed.
     */
    private final Map<String, WeatherEntity> weather = new HashMap<>();
    /**
     * The change count each key had when its weather was last read. A key missing here is always
     * read.
     */
    private final Map<String, Integer> seen = new HashMap<>();

    WidgetFlipperFactory(Context context) {
        this.context = context;
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onDataSetChanged() {
        places = WidgetUpdater.places(context);
        for (Address place : places) {
            String key = key(place);
            // A place without geometry or location has no key, so no weather is read for it.
            if (key == null) continue;
            int count = WidgetUpdater.changeCount(key);
            // seen.get gives an Integer and count is an int, so != unboxes and compares the
            // values. On the first pass the key is absent and the weather is read. After
            // refreshWidgetKey raises the count from 1 to 2, the next pass reads it again.
            if (!seen.containsKey(key) || seen.get(key) != count) {
                // Whatever getWeatherData returns is stored. getViewAt shows the loading branch
                // for a null entry or one without current data.
                weather.put(key, ApplicationModules.getInstants().getWeatherData(context, key));
                seen.put(key, count);
            }
        }
    }

    private static String key(Address place) {
        if (place.getGeometry() == null || place.getGeometry().getLocation() == null) return null;
        return PermissionHelper.getWidgetKey(place.getGeometry().getLocation().getLat(), place.getGeometry().getLocation().getLng());
    }

    @Override
    public RemoteViews getViewAt(int position) {
        Address place = places.get(position);
        String key = key(place);
        WeatherEntity entity = key == null ? null : weather.get(key);
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_item);
        String name = place.getFormatted_address();
        views.setTextViewText(R.id.tv_widget_address, name != null ? name : context.getString(R.string.widget_current_location));
        // Stored as a string. parseBoolean is true only for "true", ignoring case, so a missing
        // value gives the 24-hour format.
        boolean is12h = Boolean.parseBoolean(PreferenceHelper.getStringKey("KEY_FORMAT_TIME_12H", context));
        SimpleDateFormat timeFormat = new SimpleDateFormat(is12h ? "hh:mm a" : "HH:mm", Locale.getDefault());
        if (entity != null && entity.getCurrently() != null) {
            // The time is shown in the place's zone when the weather names one, otherwise in the
            // device's default zone. getTimeZone falls back to GMT for an unknown id.
            if (entity.getTimezone() != null) timeFormat.setTimeZone(TimeZone.getTimeZone(entity.getTimezone()));
            views.setTextViewText(R.id.tv_widget_temperature, PermissionHelper.formatTemperature(entity.getCurrently().getTemperature(),
                    Boolean.parseBoolean(PreferenceHelper.getStringKey("KEY_TEMPERATURE", context))));
            views.setTextViewText(R.id.tv_widget_summary, PermissionHelper.getSummaryText(entity.getCurrently().getSummary(), context));
            views.setImageViewResource(R.id.iv_widget_icon, PermissionHelper.getWeatherIcon(entity.getCurrently().getIcon()));
        } else {
            views.setTextViewText(R.id.tv_widget_temperature, "--");
            // "Pending" is shown only for keys WidgetUpdater marked as pending; every other empty
            // page shows "loading".
            views.setTextViewText(R.id.tv_widget_summary, context.getString(
                    key != null && WidgetUpdater.pendingKeys.contains(key) ? R.string.widget_pending : R.string.widget_loading));
            views.setImageViewResource(R.id.iv_widget_icon, PermissionHelper.getWeatherIcon(null));
        }
        views.setTextViewText(R.id.tv_widget_time, timeFormat.format(new Date()));
        // The extra carries the place's own name, which is null for a current location without
        // one, not the fallback label shown on screen.
        views.setOnClickFillInIntent(R.id.ll_widget_item, new Intent().putExtra("KEY_LOCATION_WIDGET", name));
        return views;
    }

    @Override
    public int getCount() {
        return places.size();
    }

    @Override
    public RemoteViews getLoadingView() {
        // Null lets the host use its default loading view.
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions and are not stable, since the place list is rebuilt on each
        // data-set change.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public void onDestroy() {
    }
}
