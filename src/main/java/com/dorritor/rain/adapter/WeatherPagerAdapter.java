/*
 * Supplies the two lock-screen pages and keeps the weather page current. instantiateItem inflates
 * page 0, wires its controls to onClick and the hour strip to onTouch, and draws it at once with
 * run; page 1 is a blank view whose selection makes unlockListener call closeLockScreen. run
 * redraws the clock, date, place, temperature and up to eight future hours, then reposts itself on
 * handler while page is attached. notifyDataSetChanged reposts run, so setWeather followed by
 * notifyDataSetChanged redraws, and release stops the loop and detaches the pager listener.
 */
package com.dorritor.rain.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorritor.rain.R;
import com.dorritor.rain.database.PreferenceHelper;
import com.dorritor.rain.models.weather.DataHour;
import com.dorritor.rain.models.weather.WeatherEntity;
import com.dorritor.rain.utils.ContextHelper;
import com.dorritor.rain.utils.PermissionHelper;
import com.dorritor.rain.weather.WeatherItemClickListener;
import com.dorritor.rain.weather.WeatherPageListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The lock screen's pages: page 0 shows the weather and the controls; swiping to the empty page 1 unlocks.
 */
public class WeatherPagerAdapter extends PagerAdapter implements Runnable, View.OnClickListener, View.OnTouchListener {
    private final Context context;
    private WeatherEntity weather;
    private final String formattedAddress;
    private final LockScreenActions actions;
    private final WeatherItemClickListener clickListener;
    private final WeatherPageListener pageListener;
    private final ViewPager viewPager;
    /**
     * Bound to the looper of the thread that builds the adapter; run and its reposts execute
     * there.
     */
    private final Handler handler = new Handler();
    private final ViewPager.OnPageChangeListener unlockListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            if (position == 1) actions.closeLockScreen();
        }
    };
    /**
     * The inflated weather page, or null while page 0 is detached; run returns without
     * rescheduling while it is null.
     */
    private View page;

    public WeatherPagerAdapter(Context context, WeatherEntity weather, String formattedAddress, LockScreenActions actions,
                               WeatherItemClickListener clickListener, WeatherPageListener pageListener,
                               ContextHelper contextHelper, ViewPager viewPager) {
        this.context = context;
        this.weather = weather;
        this.formattedAddress = formattedAddress;
        this.actions = actions;
        this.clickListener = clickListener;
        this.pageListener = pageListener;
        this.viewPager = viewPager;
        // Registered here and removed only in release.
        viewPager.addOnPageChangeListener(unlockListener);
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view;
        if (position == 0) {
            // page is assigned before run is called, since run returns at once while page is null.
            view = page = LayoutInflater.from(context).inflate(R.layout.item_lock_screen, container, false);
            int[] controls = {R.id.tvDoneLock, R.id.iv_camera_lock, R.id.iv_unlock, R.id.iv_share_details_lock,
                    R.id.iv_rate_details_lock, R.id.ll_weather_lock};
            for (int id : controls) view.findViewById(id).setOnClickListener(this);
            view.findViewById(R.id.hsv_hours_lock).setOnTouchListener(this);
            run();
        } else {
            view = new View(context);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Dropping the reference makes the next run return without touching a removed view, which
        // ends the minute loop.
        if (object == page) page = null;
    }

    public void setWeather(WeatherEntity weather) {
        // Only stores the entity; the page changes when notifyDataSetChanged or the next minute
        // tick calls run.
        this.weather = weather;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Removing first keeps a single pending run, so repeated notifications do not stack
        // redraws.
        handler.removeCallbacks(this);
        handler.post(this);
    }

    /** Redraws the weather page and comes back in a minute for the clock. */
    @Override
    public void run() {
        // Cancels any queued run so a direct call does not leave a second one pending.
        handler.removeCallbacks(this);
        if (page == null) return;
        // Boolean.parseBoolean gives false for anything but a case-insensitive "true", a missing
        // value included, so the 24-hour formats are the default.
        boolean is12h = Boolean.parseBoolean(PreferenceHelper.getStringKey("KEY_FORMAT_TIME_12H", context));
        text(R.id.tv_time_lock, new SimpleDateFormat(is12h ? "hh:mm a" : "HH:mm", Locale.getDefault()).format(new Date()));
        text(R.id.tv_date_lock, DateUtils.formatDateTime(context, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_DATE));
        LinearLayout hours = page.findViewById(R.id.ll_hours_lock);
        hours.removeAllViews();
        if (weather != null && weather.getCurrently() != null) {
            text(R.id.tv_address_lock, weather.getAddressFormatted() != null ? weather.getAddressFormatted() : formattedAddress);
            text(R.id.tv_temperature_lock, temperature(weather.getCurrently().getTemperature()));
            text(R.id.tv_summary_lock, PermissionHelper.getSummaryText(weather.getCurrently().getSummary(), context));
            SimpleDateFormat hourFormat = new SimpleDateFormat(is12h ? "h a" : "HH:mm", Locale.getDefault());
            // Hour labels use the place's zone when known, otherwise the device zone; the clock
            // above always uses the device zone.
            if (weather.getTimezone() != null) hourFormat.setTimeZone(TimeZone.getTimeZone(weather.getTimezone()));
            List<DataHour> data = weather.getHourly() == null ? null : weather.getHourly().getData();
            // Hour times are in seconds, so now is taken in seconds too; for example at now = 1000
            // an entry at 400 is skipped and one at 3600 is shown.
            long now = System.currentTimeMillis() / 1000;
            // Stops at eight labels or at the end of the data, whichever comes first.
            for (int i = 0; data != null && i < data.size() && hours.getChildCount() < 8; i++) {
                DataHour hour = data.get(i);
                if (hour.getTime() < now) continue;
                TextView item = (TextView) LayoutInflater.from(context).inflate(R.layout.item_lock_hour, hours, false);
                item.setText(hourFormat.format(new Date(hour.getTime() * 1000)) + "\n" + temperature(hour.getTemperature()));
                hours.addView(item);
            }
        } else {
            text(R.id.tv_address_lock, formattedAddress);
        }
        // Rescheduled only after a full redraw; the early return above is what ends the loop.
        handler.postDelayed(this, DateUtils.MINUTE_IN_MILLIS);
    }

    private String temperature(double fahrenheit) {
        // KEY_TEMPERATURE is parsed the same way as the 12-hour flag, so a missing value gives
        // false.
        return PermissionHelper.formatTemperature(fahrenheit, Boolean.parseBoolean(PreferenceHelper.getStringKey("KEY_TEMPERATURE", context)));
    }

    private void text(int id, String value) {
        ((TextView) page.findViewById(id)).setText(value);
    }

    @Override
    public void onClick(View v) {
        // The weather block opens the app; every other wired control goes to clickListener with
        // true.
        if (v.getId() == R.id.ll_weather_lock) actions.openMainApp();
        else clickListener.onLockViewClick(v, true);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Calls disallowPagerIntercept on each touch of the hour strip, then returns false so the
        // strip still handles the event itself.
        pageListener.disallowPagerIntercept();
        return false;
    }

    public void release() {
        // Ends the minute loop and detaches unlockListener from the ViewPager that was given to
        // the constructor.
        handler.removeCallbacks(this);
        viewPager.removeOnPageChangeListener(unlockListener);
    }
}
