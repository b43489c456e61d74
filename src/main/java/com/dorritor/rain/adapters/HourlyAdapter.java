/*
 * Builds rows for either hourly or daily forecasts from one list of objects. The constructor keeps
 * hourlyItems when non-null, else dailyItems, and fixes one time zone for every row; getView fills
 * the shared row layout according to each item's runtime type, DataHour or DataDay. Times are Unix
 * seconds formatted in US English in that zone, and temperatures go through
 * PermissionHelper.formatTemperature with the temperatureF flag.
 */
package com.dorritor.rain.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorritor.rain.R;
import com.dorritor.rain.models.Settings;
import com.dorritor.rain.models.weather.DataDay;
import com.dorritor.rain.models.weather.DataHour;
import com.dorritor.rain.utils.PermissionHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/**
 * Rows of the hourly list or, when hourlyItems is null, of the daily list, in the place's time zone.
 */
public class HourlyAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<Object> items;
    private final boolean temperatureF, distance, timeFormat12h;
    private final TimeZone timeZone;

    public HourlyAdapter(Context context, ArrayList<Object> hourlyItems, ArrayList<Object> dailyItems, String timezone,
                         int offsetMillis, Settings settings, boolean temperatureF, boolean distance, boolean timeFormat12h) {
        this.context = context;
        this.items = hourlyItems != null ? hourlyItems : dailyItems;
        this.temperatureF = temperatureF;
        this.distance = distance;
        this.timeFormat12h = timeFormat12h;
        // A non-zero offset or a missing zone name gives a fixed-offset zone: offsetMillis 3600000
        // yields UTC+1 whatever the name, and 0 with a null name yields UTC; otherwise the named
        // zone is looked up.
        this.timeZone = offsetMillis != 0 || timezone == null ? new SimpleTimeZone(offsetMillis, "")
                : TimeZone.getTimeZone(timezone);
    }

    @Override
    public int getCount() {
        // When both input lists were null there are no rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object item = getItem(position);
        // Decided per item, so a list of DataDay takes the daily branch.
        boolean hourly = item instanceof DataHour;
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_hourly, parent, false);
        }
        TextView timeText = view.findViewById(R.id.tv_item_time);
        TextView tempText = view.findViewById(R.id.tv_item_temperature);
        TextView summaryText = view.findViewById(R.id.tv_item_summary);
        ImageView iconView = view.findViewById(R.id.iv_item_icon);
        if (hourly) {
            DataHour hour = (DataHour) item;
            timeText.setText(format(timeFormat12h ? "h:mm a" : "HH:mm", hour.getTime()));
            tempText.setText(temperature(hour.getTemperature()));
            summaryText.setText(PermissionHelper.getSummaryText(hour.getSummary(), context));
            iconView.setImageResource(PermissionHelper.getWeatherIcon(hour.getIcon()));
            // Speeds are taken as mph: distance keeps them, otherwise they become km/h; for
            // example 10 mph gives 16.09, shown as "16 km/h".
            double wind = distance ? hour.getWindSpeed() : hour.getWindSpeed() * 1.609344;
            ((TextView) view.findViewById(R.id.tv_item_wind)).setText(Math.round(wind) + (distance ? " mph" : " km/h"));
        } else {
            DataDay day = (DataDay) item;
            timeText.setText(format("EEE, MMM d", day.getTime()));
            // Daily rows show the high, then the low.
            tempText.setText(temperature(day.getTemperatureMax()) + " / " + temperature(day.getTemperatureMin()));
            summaryText.setText(PermissionHelper.getSummaryText(day.getSummary(), context));
            iconView.setImageResource(PermissionHelper.getWeatherIcon(day.getIcon()));
        }
        return view;
    }

    private String format(String pattern, long seconds) {
        // Locale.US fixes day and month names and the AM/PM marker whatever the device language.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(timeZone);
        // Seconds are scaled to milliseconds; DateFormat.format accepts the resulting long as a
        // Number of milliseconds.
        return format.format(seconds * 1000);
    }

    private String temperature(double fahrenheit) {
        return PermissionHelper.formatTemperature(fahrenheit, temperatureF);
    }
}
