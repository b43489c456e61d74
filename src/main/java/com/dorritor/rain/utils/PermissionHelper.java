/*
 * Static helpers with no shared state. Many are thin aliases that forward to one implementation,
 * so the real behaviour lives in isNetworkConnected, hasLockScreenPermission, getWidgetKey,
 * getWeatherIcon and updateWidgets. Temperatures are passed in Fahrenheit and converted only when
 * shown in Celsius. The widget and location helpers reach other components through
 * AppWidgetManager or service intents.
 */
package com.dorritor.rain.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorritor.rain.R;
import com.dorritor.rain.database.PreferenceHelper;
import com.dorritor.rain.models.weather.WeatherEntity;
import com.dorritor.rain.service.LocationService;
import com.dorritor.rain.service.LockScreen;
import com.dorritor.rain.widgets.WidgetProvider;
import com.google.gson.Gson;
import com.utility.UtilsLib;

import java.io.InputStream;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Scanner;
import java.util.TimeZone;

/**
 * Static helpers the screens and services share: network and overlay checks, parsing, weather
 * icons, widgets and the current-location service.
 */
public class PermissionHelper {

    public static boolean isNetworkConnected(Context context) {
        return UtilsLib.isNetworkConnect(context);
    }

    public static boolean isNetworkAvailable(Context context) {
        return isNetworkConnected(context);
    }

    public static boolean hasLockScreenPermission(Context context) {
        // Before Android 6.0 (API 23), drawing over other apps needs no runtime grant, so older
        // devices always pass. From then on, the user's overlay setting decides.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    /**
     * canDrawOverlays, hasOverlayPermission and canEnableLockScreen all return the same result as
     * hasLockScreenPermission.
     */
    public static boolean canDrawOverlays(Context context) {
        return hasLockScreenPermission(context);
    }

    public static boolean hasOverlayPermission(Context context) {
        return hasLockScreenPermission(context);
    }

    public static boolean canEnableLockScreen(Activity activity) {
        return hasLockScreenPermission(activity);
    }

    // The answer comes back to the activity's onActivityResult as request 1102.
    public static void requestLockScreenPermission(Activity activity) {
        // The package URI opens this app's own overlay page instead of the full list; callers
        // recheck hasLockScreenPermission when the result arrives.
        activity.startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + activity.getPackageName())), 1102);
    }

    public static void requestOverlayPermission(Activity activity) {
        requestLockScreenPermission(activity);
    }

    public static boolean isAppInForeground(Context context, String packageName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                // A process counts only if it has foreground importance and its name equals the
                // package name exactly, so a separately named process of the same app does not
                // match.
                if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && info.processName.equals(packageName))
                    return true;
            }
        }
        return false;
    }

    public static String getWidgetKey(double lat, double lng) {
        // Example: 10.5 and -3.25 give 10.5,-3.25. Keys are compared as text, so two places match
        // only when both doubles print identically.
        return lat + "," + lng;
    }

    public static String buildAddressId(double lat, double lng) {
        // Address ids share the widget key format, so RadarPresenter can find a place by
        // rebuilding its id from the coordinates.
        return getWidgetKey(lat, lng);
    }

    public static double toCelsius(double fahrenheit) {
        // Example: (212 - 32) * 5 / 9 = 100. The arithmetic stays in double, so fractions are
        // kept.
        return (fahrenheit - 32) * 5 / 9;
    }

    public static String formatTemperature(double fahrenheit, boolean inFahrenheit) {
        // Rounding comes after conversion: 70°F shows as 70°F, or as 21°C because 21.1 rounds
        // down.
        return inFahrenheit ? Math.round(fahrenheit) + "°F" : Math.round(toCelsius(fahrenheit)) + "°C";
    }

    public static WeatherEntity parseWeatherEntity(String json) {
        // Any parse error, including malformed JSON, yields null instead of throwing, so callers
        // must check for null.
        try {
            return new Gson().fromJson(json, WeatherEntity.class);
        } catch (Exception e) {
            return null;
        }
    }

    // Bodies are handed on without surrounding whitespace.
    public static String formatResponse(String response) {
        return response.trim();
    }

    // The API already answers the summary in words.
    public static String getSummaryText(String summary, Context context) {
        return summary;
    }

    // One icon per DarkSky icon name; the notification sizes and the lock-screen picture use it too.
    public static int getWeatherIcon(String icon) {
        // Null and unknown names both fall back to the cloudy icon, so an unrecognised name from
        // the API still draws something.
        if (icon == null)
            return R.drawable.ic_cloudy;
        switch (icon) {
            case "clear-day":
                return R.drawable.ic_clear_day;
            case "clear-night":
                return R.drawable.ic_clear_night;
            case "rain":
                return R.drawable.ic_rain;
            case "snow":
                return R.drawable.ic_snow;
            case "sleet":
                return R.drawable.ic_sleet;
            case "wind":
                return R.drawable.ic_wind;
            case "fog":
                return R.drawable.ic_fog;
            case "partly-cloudy-day":
                return R.drawable.ic_partly_cloudy_day;
            case "partly-cloudy-night":
                return R.drawable.ic_partly_cloudy_night;
            default:
                return R.drawable.ic_cloudy;
        }
    }

    public static int getIconResource(String icon) {
        return getWeatherIcon(icon);
    }

    public static int getLargeWeatherIcon(String icon) {
        return getWeatherIcon(icon);
    }

    public static int getSmallWeatherIcon(String icon) {
        return getWeatherIcon(icon);
    }

    public static void updateWidgets(Context context) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        // Marks the flipper list of every WidgetProvider widget as changed, so each widget's
        // collection adapter reloads its data. With no widgets placed, the id array is empty and
        // nothing happens.
        manager.notifyAppWidgetViewDataChanged(manager.getAppWidgetIds(new ComponentName(context, WidgetProvider.class)), R.id.adapter_view_flipper);
    }

    // The widgets show the saved places, so they reload when the list changes.
    public static void notifyAddressListChanged(Context context) {
        updateWidgets(context);
    }

    public static void notifyAddressChanged(Context context) {
        updateWidgets(context);
    }

    // Restarts the location service for a fresh fix while the current location is on.
    public static void refreshLocationService(Context context) {
        Intent intent = new Intent(context, LocationService.class);
        // Stopping first means a running service is always restarted for a new fix. If the setting
        // is off, the service stays stopped.
        context.stopService(intent);
        if (PreferenceHelper.getBooleanSPR("KEY_CURRENT_LOCATION", context))
            context.startService(intent);
    }

    // No setting chooses short names, so places are named in full.
    public static boolean isFullAddressEnabled(Context context) {
        return true;
    }

    public static void loadBackground(Context context, int drawableRes, ImageView imageView) {
        imageView.setImageResource(drawableRes);
    }

    public static void updateScreenState(Activity activity, boolean keepOn) {
        if (keepOn)
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        else
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    // Puts the ad view into the container; no view is made before the ads start.
    public static void addAdView(LinearLayout layout, View adView) {
        if (adView == null)
            return;
        // A view can have only one parent, so it is detached from any earlier container before
        // being added; this lets the same ad view move between screens.
        if (adView.getParent() != null)
            ((ViewGroup) adView.getParent()).removeView(adView);
        layout.addView(adView);
    }

    // List ads would be placed between the rows here; the ad service never fills, so the rows stay as given.
    public static void processHourlyItems(ArrayList<Object> items) {
    }

    public static void prepareItems(ArrayList<Object> items) {
        processHourlyItems(items);
    }

    public static String formatDate(Context context, long millis, String timezone) {
        // Uses the locale's medium date style. A null zone keeps the device's zone; otherwise the
        // given zone decides which day is shown, and an unknown zone id falls back to GMT.
        DateFormat format = android.text.format.DateFormat.getMediumDateFormat(context);
        if (timezone != null) format.setTimeZone(TimeZone.getTimeZone(timezone));
        return format.format(new Date(millis));
    }

    public static String readAssetText(Context context, String name) {
        try (InputStream in = context.getAssets().open(name); Scanner scanner = new Scanner(in, "UTF-8")) {
            // The \A delimiter matches only at the start of input, so the single token is the
            // whole file. An empty asset gives empty text, and a missing or unreadable one gives
            // null.
            return scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
        } catch (Exception e) {
            return null;
        }
    }

    // Takes the lock-screen overlay down when it must not show.
    public static void resetLockScreen(Context context) {
        // Stopping a service that is not running has no effect, so this can be called at any time.
        context.stopService(new Intent(context, LockScreen.class));
    }
}
