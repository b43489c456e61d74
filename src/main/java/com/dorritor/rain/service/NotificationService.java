/*
 * Keeps an ongoing notification with the current temperature and weather for the chosen address.
 * Each intent runs refreshWeather on the IntentService worker thread. refreshWeather picks the
 * address and shows cached database weather at once. When that weather is missing or older than 15
 * minutes and the network is up, it requests new data. onRequestSucceeded parses the reply,
 * updates the notification and saves it. showNotification reads the shared weatherEntity and
 * formattedAddress fields, and instead cancels notification 1122 when the ongoing-notification
 * setting is off.
 */
package com.dorritor.rain.service;

import android.annotation.TargetApi;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.support.v4.app.NotificationManagerCompat;
import android.text.format.DateUtils;
import android.widget.RemoteViews;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorritor.rain.MainActivity;
import com.dorritor.rain.R;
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

public class NotificationService extends IntentService implements
        Response.ErrorListener, NetworkCallback {

    /**
     * Label shown in the notification; refreshWeather sets it before any showNotification call it
     * triggers.
     */
    private String formattedAddress;
    private WeatherEntity weatherEntity;
    private Address address= new Address();

    public NotificationService() {
        super("NotificationService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        refreshWeather();
    }

    public void refreshWeather() {

        // The saved current-location address when that setting is on; otherwise the first saved
        // address, or null when the list is missing or empty.
        boolean isLocation = PreferenceHelper.getBooleanSPR("KEY_CURRENT_LOCATION", this);
        Type addressType = new NotificationAddressTypeToken(this).getType();
        address= null;
        if (isLocation) {
            address = (Address) PreferenceHelper.getObjectSPR("KEY_OBJECT_ADDRESS", addressType,this);
        }else{
            if(Preference.getAddressList(this) != null && Preference.getAddressList(this).size() > 0){
                address = Preference.getAddressList(this).get(0);
            }
        }
        // With no address at all the notification is removed; an address lacking geometry just
        // ends the call and leaves any existing notification.
        if (address==null){
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
            notificationManager.cancel(1122);
        }
        if (address == null || address.getGeometry() == null || address.getGeometry().getLocation() == null){
            return;
        }
        formattedAddress = address.getFormatted_address();
        double lat = address.getGeometry().getLocation().getLat();
        double lng = address.getGeometry().getLocation().getLng();

        // Cached weather is shown even when stale; only data under 15 minutes old skips the
        // request. For example, data saved 20 minutes ago is shown and then refreshed.
        weatherEntity = ApplicationModules.getInstants().getWeatherData(this, lat, lng);
        if (weatherEntity != null) {
            showNotification();
            if ((System.currentTimeMillis() - weatherEntity.getUpdatedTime()) < DateUtils.MINUTE_IN_MILLIS *15) {
                DebugLog.loge("\nUse data in DB - Data updated: " + UtilsLib.getDateTime(weatherEntity.getUpdatedTime(), "dd-MM-yyyy HH:mm:ss"));
                return;
            }
        }

        if (PermissionHelper.isNetworkAvailable(this)) {
            // The response is handled in onRequestSucceeded. Errors are ignored.
            new WeatherRequest(RequestType.NOTIFI_TEMP_WEATHER, this).requestWeather(lat, lng, -1);
        }
    }

    /**
     * Builds the notification from weatherEntity and formattedAddress. The temperature appears as
     * text in the custom layout and as the level passed with the small icon drawable.
     */
    @TargetApi(16)
    public void showNotification() {

        if (!PreferenceHelper.getBooleanSPR("KEY_NOTIFICATION_ONGOING", this)) {
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
            notificationManager.cancel(1122);
            return;
        }
        if (weatherEntity == null) return;
        Currently currently = weatherEntity.getCurrently();

        // Stored as a string: "true" selects Fahrenheit; any other or missing value gives Celsius.
        boolean isFahrenheit = Boolean.parseBoolean(PreferenceHelper.getStringKey("KEY_TEMPERATURE", this));
        String summary;
        int tempInt;
        // Negative temperatures are mapped to icon levels above the positive range
        if (isFahrenheit) {
            // The reading is rounded as is for Fahrenheit, and after PermissionHelper.toCelsius
            // for Celsius.
            tempInt = (int) Math.round(currently.getTemperature());
            // The text is built before the remap below, so it keeps the signed temperature.
            summary = tempInt + "°F (" + PermissionHelper.getSummaryText(currently.getSummary(), this) + ")";
            if (-130 <= tempInt && tempInt <= -1) {
               // Example: -5°F gives level 145, -130°F gives 270.
               tempInt = (140 - tempInt);
            }
        } else {
            tempInt = (int) Math.round(PermissionHelper.toCelsius(currently.getTemperature()));
            summary = tempInt  + "°C (" + PermissionHelper.getSummaryText(currently.getSummary(), this) + ")";
            if (-60 <= tempInt && tempInt <= -1) {
                // Example: -5°C gives level 65, -60°C gives 120.
                tempInt = (60 - tempInt);
            }
        }

        RemoteViews remoteView = new RemoteViews(getPackageName(), R.layout.custom_layout_notification);

        final Intent openIntent = new Intent(this, MainActivity.class);
        openIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Tapping the notification opens MainActivity in a new task.
        PendingIntent pIntent = PendingIntent.getActivity(this, 0, openIntent, 0);

        Notification.Builder notificationBuilder = new Notification.Builder(this);
        if (isFahrenheit) {
            notificationBuilder.setSmallIcon(R.drawable.temp_image_f, tempInt);
        } else {
            notificationBuilder.setSmallIcon(R.drawable.temp_image_c, tempInt);
        }
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setContentIntent(pIntent);
        notificationBuilder.setContent(remoteView);
        notificationBuilder.setOngoing(true);

        // Clock text for when the notification was built: 24-hour by default, 12-hour with AM/PM
        // when isTimeFormat12h is true.
        String timeText = UtilsLib.getDateTime(System.currentTimeMillis(), "HH:mm");
        if (isTimeFormat12h())
            timeText = UtilsLib.getDateTime(System.currentTimeMillis(), "hh:mm a");

        remoteView.setTextViewText(R.id.tv_temperature_second, summary);
        remoteView.setTextViewText(R.id.tv_address_second, formattedAddress);
        remoteView.setImageViewResource(R.id.iv_large_weather, PermissionHelper.getLargeWeatherIcon(currently.getIcon()));
        remoteView.setImageViewResource(R.id.iv_small_weather, PermissionHelper.getSmallWeatherIcon(currently.getIcon()));
        remoteView.setTextViewText(R.id.tv_time_system, timeText);
        Notification notification = notificationBuilder.build();
        // Assigning flags replaces those the builder set, including the ongoing and auto-cancel
        // bits, with FLAG_NO_CLEAR alone.
        notification.flags = Notification.FLAG_NO_CLEAR;
        NotificationManager mNotifyMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Id 1122 matches the cancel calls, so each post replaces the previous notification.
        mNotifyMgr.notify(1122, notification);
    }

    /**
     * Stored as a string; only "true", ignoring case, selects 12-hour time.
     */
    public boolean isTimeFormat12h() {
        return Boolean.parseBoolean(PreferenceHelper.getStringKey("KEY_FORMAT_TIME_12H", this));
    }

    /**
     * Volley errors are ignored; the notification keeps its last content.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
    }

    /**
     * Reply to the request from refreshWeather. showNotification runs before the null check and
     * returns early on its own when parsing gave null. The weather is then stamped and saved under
     * the coordinates as strings.
     */
    @Override
    public void onRequestSucceeded(RequestType requestType, String responses,String key) {
        if (requestType.equals(RequestType.NOTIFI_TEMP_WEATHER)) {

            weatherEntity = PermissionHelper.parseWeatherEntity(responses);
            showNotification();
            if (weatherEntity != null) {
                weatherEntity.setUpdatedTime(System.currentTimeMillis());
                if (address != null) {
                    weatherEntity.setAddressFormatted(address.getFormatted_address());
                    String lat = String.valueOf(address.getGeometry().getLocation().getLat());
                    String lng = String.valueOf(address.getGeometry().getLocation().getLng());
                    ApplicationModules.getInstants().saveWeatherData(this, lat, lng, weatherEntity);
                }
            }
        }
    }

    /**
     * Failures leave the current notification unchanged.
     */
    @Override
    public void onRequestFailed(RequestType requestType, int error_code, String key) {

    }
}
