/*
 * Keeps a weather notification up to date for one saved address each time the service handles an
 * intent. refreshWeather picks the address, loads stored weather for its coordinates and posts it
 * at once through showNotification. When that data is missing or at least 15 minutes old and the
 * network is up, it sends a WeatherRequest; the reply reaches onRequestSucceeded, which reposts
 * the notification and stores the data with a fresh timestamp. The weather, address and
 * formattedAddress fields carry state from the refresh to the callback and to showNotification.
 */
package com.dorritor.rain.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.app.NotificationCompat;
import android.text.format.DateUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorritor.rain.MainActivity;
import com.dorritor.rain.utils.PermissionHelper;
import com.dorritor.rain.database.ApplicationModules;
import com.dorritor.rain.database.Preference;
import com.dorritor.rain.database.PreferenceHelper;
import com.dorritor.rain.models.Location.Address;
import com.dorritor.rain.models.weather.Currently;
import com.dorritor.rain.models.weather.WeatherEntity;
import com.dorritor.rain.network.NetworkCallback;
import com.dorritor.rain.network.RequestType;
import com.dorritor.rain.network.WeatherRequest;
import com.utility.DebugLog;
import com.utility.UtilsLib;

import java.lang.reflect.Type;

public class AlarmService extends IntentService implements Response.ErrorListener, NetworkCallback {
    /**
     * Latest forecast, either from the local store or from a parsed response; showNotification
     * does nothing while it is null.
     */
    private WeatherEntity weather;
    private Address address;
    private String formattedAddress;

    public AlarmService() {
        super("AlarmService");
        address = new Address();
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        refreshWeather();
    }

    /**
     * Posts under id 1100, the same id refreshWeather cancels when no address is set. The text is
     * the rounded Celsius temperature plus the summary, e.g. a converted 21.6 gives "22°C (...)".
     * Tapping opens MainActivity, and FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with
     * request code 0.
     */
    private void showNotification() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        if (weather != null) {
            PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            Currently currently = weather.getCurrently();
            String message = Math.round(PermissionHelper.toCelsius(currently.getTemperature())) + "°C (" + PermissionHelper.getSummaryText(currently.getSummary(), this) + ")";
            int iconRes = PermissionHelper.getWeatherIcon(currently.getIcon());
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(1100, new NotificationCompat.Builder(this)
                    .setContentIntent(contentIntent)
                    .setContentTitle(formattedAddress)
                    .setContentText(message)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setSmallIcon(iconRes)
                    .build());
        }
    }

    /**
     * Uses the object saved under KEY_OBJECT_ADDRESS when KEY_CURRENT_LOCATION is set, otherwise
     * the first entry of the saved address list. With no address the notification is cleared; an
     * address lacking geometry or location stops here but leaves the notification as it was.
     */
    private void refreshWeather() {
        boolean isCurrentLocation = PreferenceHelper.getBooleanSPR("KEY_CURRENT_LOCATION", this);
        Type type = new AlarmAddressTypeToken(this).getType();
        // Cleared so that only the two sources below can set it for this run.
        address = null;
        if (isCurrentLocation) {
            address = (Address) PreferenceHelper.getObjectSPR("KEY_OBJECT_ADDRESS", type, this);

        } else {
            if (Preference.getAddressList(this) != null && Preference.getAddressList(this).size() != 0)
                address = Preference.getAddressList(this).get(0);
        }
        if (address == null) {
            NotificationManagerCompat.from(this).cancel(1100);
        }
        if (address != null && address.getGeometry() != null && address.getGeometry().getLocation() != null) {
            formattedAddress = address.getFormatted_address();
            final Double latitude = address.getGeometry().getLocation().getLat();
            final Double longitude = address.getGeometry().getLocation().getLng();

            weather = ApplicationModules.getInstants().getWeatherData(this, latitude, longitude);
            // Stored data is shown before the freshness check, so the notification is updated even
            // when no request follows.
            showNotification();
            // Cached weather data is reused for 15 minutes
            if (weather != null && System.currentTimeMillis() - weather.getUpdatedTime() < DateUtils.MINUTE_IN_MILLIS * 15)
                DebugLog.loge("\nUse data in DB - Data updated: "
                        + UtilsLib.getDateTime(weather.getUpdatedTime(), "dd-MM-yyyy HH:mm:ss"));
            else {
                // Reached when stored data is absent or at least 15 minutes (900000 ms) old; data
                // saved 10 minutes ago (600000 ms) takes the logging branch instead. Offline,
                // nothing is requested.
                if (PermissionHelper.isNetworkConnected(this)) {
                    new WeatherRequest(RequestType.NOTIFI_WEATHER, this).requestWeather(latitude, longitude, 0L);
                }
            }
        }

    }

    @Override
    public void onErrorResponse(VolleyError error) {

    }

    @Override
    public void onRequestSucceeded(RequestType requestType, String response, String requestBody) {
        // Only NOTIFI_WEATHER replies count. The parsed entity replaces the field and is shown,
        // then stamped with the current time so the next refresh treats it as fresh for 15
        // minutes. It is saved under the address's coordinates, as strings, only while an address
        // is set.
        if (requestType.equals(RequestType.NOTIFI_WEATHER)) {
            weather = PermissionHelper.parseWeatherEntity(response);
            showNotification();
            if (weather != null) {
                weather.setUpdatedTime(System.currentTimeMillis());
                if (address != null) {
                    weather.setAddressFormatted(address.getFormatted_address());
                    String latitude = String.valueOf(address.getGeometry().getLocation().getLat());
                    String longitude = String.valueOf(address.getGeometry().getLocation().getLng());
                    ApplicationModules.getInstants().saveWeatherData(this, latitude, longitude, weather);
                }
            }

        }
    }

    @Override
    public void onRequestFailed(RequestType requestType, int errorCode, String response) {

    }
}
