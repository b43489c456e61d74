/*
 * Keeps home-screen weather widgets current. A Handler message updates every widget every 30
 * minutes, a receiver is registered for the once-a-minute time tick, and a start with a
 * WIDGET_REFRESH extra refreshes one address. refreshWidget uses database weather newer than 30
 * minutes, or requests new data tagged "lat,lng". A current-location address without coordinates
 * first triggers a location lookup. A CURRENT_LOCATION_IP reply is turned into an address and
 * passed back to refreshWidget. Weather replies are saved by tag and that widget key refreshed;
 * failed tags with no cache go into WidgetUpdater.pendingKeys.
 */
package com.dorritor.rain.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.text.format.DateUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dorritor.rain.R;
import com.dorritor.rain.utils.DeviceStateHelper;
import com.dorritor.rain.utils.PermissionHelper;
import com.dorritor.rain.database.ApplicationModules;
import com.dorritor.rain.database.PreferenceHelper;
import com.dorritor.rain.models.Location.Address;
import com.dorritor.rain.models.Location.Geometry;
import com.dorritor.rain.models.Location.Location;
import com.dorritor.rain.models.LocationNetwork;
import com.dorritor.rain.models.weather.WeatherEntity;
import com.dorritor.rain.network.CurrentLocationFetcher;
import com.dorritor.rain.network.NetworkCallback;
import com.dorritor.rain.network.RequestType;
import com.dorritor.rain.network.WeatherRequest;
import com.dorritor.rain.widgets.WidgetUpdater;
import com.utility.DebugLog;
import com.utility.UtilsLib;

import java.lang.reflect.Type;

public class WidgetService extends Service implements Handler.Callback, NetworkCallback {

    private WeatherRequest weatherRequest;
    private CurrentLocationFetcher currentLocationFetcher;
    Context context;
    /**
     * what code of the periodic message; scheduleRefresh and cancelRefresh remove messages by it,
     * so at most one is queued.
     */
    private final int refreshMessageWhat = 22;
    private Handler refreshHandler;
    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver timeTickReceiver = new WidgetClockReceiver(this);

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        currentLocationFetcher = new CurrentLocationFetcher(this);
        weatherRequest = new WeatherRequest(this);
        // The first full widget update comes 30 minutes after creation; handleMessage then queues
        // the same delay again.
        scheduleRefresh(DateUtils.MINUTE_IN_MILLIS * 30);

        try {
            IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
            registerReceiver(timeTickReceiver, filter);
        } catch (Exception e) {
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only starts carrying a WIDGET_REFRESH key do anything. The Address arrives as a
        // Serializable under ADDRESS_ENTITY; if it is missing, the null dereference is caught and
        // logged.
        if (intent != null && intent.getExtras() != null) {
            try {
                Bundle bundle = intent.getExtras();
                if (bundle.containsKey("WIDGET_REFRESH")) {
                    Address address = (Address) bundle.getSerializable("ADDRESS_ENTITY");
                    DebugLog.logd("WIDGET_REFRESH MANUAL: " + address.getFormatted_address());
                    refreshWidget(address);
                }
            }catch (Exception e){
                DebugLog.loge(e);
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Call to refresh widget
     */
    public void refreshWidget(Address entity) {
        // Nothing happens without network, without an address, or while the screen is off; if
        // power state cannot be read, the screen is taken as on.
        boolean isScreenOn;
        if (UtilsLib.isNetworkConnect(context) && entity != null) {
            DebugLog.logd("address_id: " + entity.getFormatted_address());
            try {
                PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    isScreenOn = pm.isInteractive();
                }else {
                    isScreenOn = pm.isScreenOn();
                }
            }catch (Exception e){
                isScreenOn = true;
            }

            if (!isScreenOn) {
                return;
            }

            // A current-location address without geometry needs coordinates first. A location
            // request is made and, with location enabled, LocationService is started; this call
            // then ends.
            if (entity.isCurrentAddress && entity.getGeometry() == null) {
                currentLocationFetcher.requestLocation(context);
                if(DeviceStateHelper.getInstance().isLocationEnabled(context)) {
                    Intent intent = new Intent(context, LocationService.class);
                    context.startService(intent);
                }
                return;
            }

            double lat = entity.getGeometry().getLocation().getLat();
            double lng = entity.getGeometry().getLocation().getLng();

            WeatherEntity widgetEntity = ApplicationModules.getInstants().getWeatherData(context, lat, lng);
            // A zero latitude or longitude is treated as unset and ends the refresh.
            if (lat == 0 || lng == 0) {
                return;
            }

            // Data under 30 minutes old skips the network: for example, 10 minutes old is reused,
            // 45 minutes old is fetched. The widget key from getWidgetKey is marked and
            // WidgetUpdateRunnable runs one second later.
            if (widgetEntity != null && (System.currentTimeMillis() - widgetEntity.getUpdatedTime()) < DateUtils.MINUTE_IN_MILLIS * 30) {
                WidgetUpdater.refreshWidgetKey(PermissionHelper.getWidgetKey(lat, lng));
                new Handler().postDelayed(new WidgetUpdateRunnable(this), 1000);
                return;
            }

            // The tag "lat,lng" (for example "21.03,105.85") is the key that onRequestSucceeded
            // saves under and refreshes.
            weatherRequest.setTag(lat + "," + lng);
            weatherRequest.requestWeatherNow(lat, lng, 0);

        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    /**
     * Two reply kinds: weather for a widget tag, and an IP-based location lookup.
     */
    @Override
    public void onRequestSucceeded(RequestType requestType, String responses, String tag) {
        if (requestType.equals(RequestType.WEATHER_REQUEST)) {
            // Weather is stamped with the current time and stored under the tag, the same key used
            // to refresh the widget; a null tag skips only the save.
            WeatherEntity weatherEntity = PermissionHelper.parseWeatherEntity(responses);
            if (weatherEntity != null) {
                weatherEntity.setUpdatedTime(System.currentTimeMillis());
                if (tag != null) {
                  ApplicationModules.getInstants().saveWeatherData(context, tag, weatherEntity);
                }
                WidgetUpdater.refreshWidgetKey(tag);
                new Handler().postDelayed(new WidgetDelayedUpdateRunnable(this), 1000);
                // Clears the key that onRequestFailed added when nothing was cached for it.
                if (WidgetUpdater.pendingKeys.contains(tag)) {
                    WidgetUpdater.pendingKeys.remove(tag);
                }
            }
        } else if (requestType.equals(RequestType.CURRENT_LOCATION_IP)) {
            // On a parse failure locationNetwork is null and geometry stays unset; refreshWidget is then
            // skipped, as it would only fetch the location again.
            LocationNetwork locationNetwork = parseLocationNetwork(responses);

            Address entity = new Address();
            entity.isCurrentAddress = true;
            try {
                // City and country form the label, joined by a comma with no space. The address is
                // then saved as the current-location preference that the other services read.
                entity.setFormatted_address(locationNetwork.getCity() + "," + locationNetwork.getCountry());
                entity.setGeometry(new Geometry(new Location(locationNetwork.getLatitude(), locationNetwork.getLongitude())));
                PreferenceHelper.saveObjectSPR(entity, "KEY_OBJECT_ADDRESS", context);

            } catch (Exception e) {
                // Reached when locationNetwork is null or a field fails; the entity keeps only
                // this label and no geometry, and nothing is saved.
                entity.setFormatted_address(getString(R.string.txt_advertisement));
            }
            // All widgets update either way, so they show the new label.
            PermissionHelper.updateWidgets(context);
            if (entity.getGeometry() != null) refreshWidget(entity);
        }
    }

    /**
     * Parses the reply into LocationNetwork through a JsonObject; any parse failure returns null.
     */
    private LocationNetwork parseLocationNetwork(String responses) {
        LocationNetwork locationNetwork = null;
        try {
            Gson gson = new Gson();
            JsonObject jsonObj = gson.fromJson(responses, JsonObject.class);

            Type typeO = new WidgetLocationNetworkTypeToken(this).getType();
            locationNetwork = gson.fromJson(jsonObj, typeO);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return locationNetwork;
    }

    /**
     * A failed weather request for a tag with nothing cached adds that tag to pendingKeys, which a
     * later success removes. The tag and all widgets are refreshed either way.
     */
    @Override
    public void onRequestFailed(RequestType requestType, int error_code, String tag) {
        if (requestType.equals(RequestType.WEATHER_REQUEST)) {
            if (ApplicationModules.getInstants().getWeatherData(context, tag) == null) {
                WidgetUpdater.pendingKeys.add(tag);
            }
            WidgetUpdater.refreshWidgetKey(tag);
            PermissionHelper.updateWidgets(context);
        }
    }

    /**
     * Schedule the widget to refresh in the given delay. Only one refresh can be scheduled at a
     * given time.
     */
    public void scheduleRefresh(long delayMillis) {
        if (refreshHandler == null) {
            refreshHandler = new Handler(this);
        }
        refreshHandler.removeMessages(refreshMessageWhat);
        Message message = new Message();
        message.what = refreshMessageWhat;

        refreshHandler.sendMessageDelayed(message, delayMillis);
    }

    /**
     * Cancels a scheduled refresh of the widget.
     */
    public void cancelRefresh() {
        if (refreshHandler != null) {
            refreshHandler.removeMessages(refreshMessageWhat);
        }
    }

    /**
     * Updates all widgets and queues the next run 30 minutes later, so the cycle continues until
     * cancelRefresh. Returning false lets the Handler's own handleMessage run too.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case refreshMessageWhat:
                PermissionHelper.updateWidgets(context);
                if (context != null) {
                    scheduleRefresh(DateUtils.MINUTE_IN_MILLIS * 30);
                }

                break;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        // The queued refresh is removed so it does not fire after the service is destroyed.
        cancelRefresh();
        try {
            unregisterReceiver(timeTickReceiver);
        } catch (Exception ignore) {
        }
        super.onDestroy();
    }
}
