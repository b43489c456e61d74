/*
 * Gets a single position fix through the fused location API of Google Play services and turns it
 * into an address for the rest of the app. onCreate builds the client and registers a receiver for
 * location-provider changes; each start command reconnects, and onConnected asks for one
 * high-accuracy update. Each new fix starts FetchAddressIntentService, whose answer returns
 * through LocationResultReceiver. requestAddress runs a web geocode instead, and its reply is
 * saved as the current-location address, cached in PlaceStore and announced with a broadcast.
 */
package com.dorritor.rain.service;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.LocationSource;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dorritor.rain.utils.PermissionHelper;
import com.dorritor.rain.utils.PlaceStore;
import com.dorritor.rain.database.PreferenceHelper;
import com.dorritor.rain.models.CurrentLocation.AddressLocation;
import com.dorritor.rain.models.CurrentLocation.Components;
import com.dorritor.rain.models.CurrentLocation.CurrentLocation;
import com.dorritor.rain.models.GeoPlace;
import com.dorritor.rain.models.Location.Address;
import com.dorritor.rain.models.Location.Geometry;
import com.dorritor.rain.network.ApiUrls;
import com.dorritor.rain.network.GeocodeRequest;
import com.dorritor.rain.network.NetworkCallback;
import com.dorritor.rain.network.RequestType;
import com.utility.DebugLog;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class LocationService extends Service implements Response.ErrorListener, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        com.google.android.gms.location.LocationListener, LocationSource.OnLocationChangedListener, NetworkCallback {
    /**
     * Last fix received; it stays null until onLocationChanged runs and is passed as it is to the
     * address lookup.
     */
    protected Location location; // The location
    private GoogleApiClient googleApiClient;
    /**
     * Built in onCreate with a Handler on that thread's looper, so results from
     * FetchAddressIntentService are delivered on it.
     */
    private LocationResultReceiver addressResultReceiver;
    /**
     * Set by requestAddressLookup; after that, every new connection repeats the lookup with the
     * stored location.
     */
    protected boolean addressRequested = false;
    Context context;
    BroadcastReceiver providerReceiver;

    /**
     * The receiver is created here but registered only in onCreate and unregistered in onDestroy,
     * which keeps the two calls paired.
     */
    public LocationService() {
        providerReceiver = new LocationStateReceiver(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        addressResultReceiver = new LocationResultReceiver(this, new Handler());
        // Only builds the client; connecting happens in reconnect, which onStartCommand calls.
        connectGoogleApi();
        registerReceiver(providerReceiver, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));
    }

    /**
     * Leaves googleApiClient null when Play services report anything other than SUCCESS. An
     * exception while checking is announced with the shared location broadcast.
     */
    protected synchronized void connectGoogleApi() {
        int googlePlayServicesAvailable = 0;

        try {

            googlePlayServicesAvailable = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
            if (googlePlayServicesAvailable == ConnectionResult.SUCCESS) {
                this.googleApiClient = new GoogleApiClient.Builder(context).addConnectionCallbacks(this).addOnConnectionFailedListener(this).addApi(LocationServices.API).build();
            }
        } catch (Exception e) {
            sendBroadcast(new Intent("com.exampledev.weather.location.service"));
        }
    }

    /**
     * Drops any live connection, builds a client if none exists, then connects. Without Play
     * services the client stays null and nothing connects.
     */
    final void reconnect() {
        disconnectGoogleApi();
        if (googleApiClient == null) {
            connectGoogleApi();
        }
        if (googleApiClient != null)
            googleApiClient.connect();
    }

    private void disconnectGoogleApi() {
        if (googleApiClient != null && googleApiClient.isConnected()) {
            googleApiClient.disconnect();
        }
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        reconnect();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(providerReceiver);
        disconnectGoogleApi();
        super.onDestroy();
    }

    @Override
    public void onConnected(Bundle bundle) {
        try {
            if (context != null) {
                // Fine and coarse permission must both be granted. Otherwise no update is
                // requested, but a pending address lookup below still runs.
                if (hasLocationPermission(context)) {
                    // One update at high accuracy, with a 10 s interval and a 1 s fastest
                    // interval; setNumUpdates(1) ends the request after the first fix.
                    LocationRequest mLocationRequest = LocationRequest.create();
                    mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                    mLocationRequest.setInterval(10 * 1000);
                    mLocationRequest.setFastestInterval(1 * 1000);
                    mLocationRequest.setNumUpdates(1);

                    LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient,
                            mLocationRequest, this);
                } else {
                    DebugLog.loge("Location permission not granted");
                }

                // A lookup asked for earlier is repeated on every connection with whatever
                // location is stored.
                if (addressRequested) {
                    requestAddressLookup();

                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * True only when both permissions are granted, e.g. coarse alone gives false.
     */
    @TargetApi(23)
    public boolean hasLocationPermission(Context context) {
        int hasFineLocationPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
        int hasCoarseLocationPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
        return hasFineLocationPermission == PackageManager.PERMISSION_GRANTED && hasCoarseLocationPermission == PackageManager.PERMISSION_GRANTED;
    }


    @Override
    public void onConnectionSuspended(int i) {
        googleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // A failed connection uses the same broadcast action as the address outcomes.
        disconnectGoogleApi();
        sendBroadcast(new Intent("com.exampledev.weather.location.service"));
    }

    @Override
    public void onLocationChanged(Location location) {
        // Null fixes are ignored, so the previous location is kept.
        if (location != null) {
            this.location = location;
            requestAddressLookup();

        }
    }

    /**
     * Starts the lookup only once a fix exists, unlike requestAddressLookup.
     */
    final void requestAddressIfLocated() {
        if (location != null) {
            requestAddressLookup();
        }
    }

    /**
     * Any exception, such as one from a missing context or LocationManager, reports GPS as
     * disabled.
     */
    public boolean isGpsEnabled() {
        boolean enabled;
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            enabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception e) {
            enabled = false;
        }
        return enabled;
    }

    /**
     * Sends the geocode only while the network is up; offline it returns without a broadcast. The
     * reply is matched by the ADDRESS_DETAILS type in the callbacks below.
     */
    final void requestAddress(double latitude, double longitude) {
        try {
            if (PermissionHelper.isNetworkConnected(this)) {
                GeocodeRequest geocodeRequest = new GeocodeRequest();
                geocodeRequest.sendRequest(ApiUrls.getAddressUrl(latitude, longitude),
                        "GET_ADDRESS_FROM_LAT_LNG", true, this, RequestType.ADDRESS_DETAILS);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Handle error response received from server for the request

        broadcastLocationUpdate();
    }

    /**
     * This callback is invoked when a request responds
     *
     * @param response    Response received from server
     * @param requestType RequestType for differentiating between multiple
     *                    requests
     */
    @Override
    public void onRequestSucceeded(RequestType requestType, final String response, String requestBody) {
        // A null or empty response ends here with no broadcast. An unparsable response, or one
        // with no results, sends only the plain broadcast.
        if (requestType == RequestType.ADDRESS_DETAILS) {
            if (response != null && !response.isEmpty()) {
                CurrentLocation currentLocation = parseCurrentLocation(response);


                if(currentLocation != null && !currentLocation.getResults().isEmpty()) {
                    try {
                        // The first result supplies both names. When the full-address setting is
                        // off, the full name is replaced by the short one, so the saved address
                        // and the stored full name then hold the short form.
                        String full_address_name = currentLocation.getResults().get(0).getFormatted_address();
                        String short_address_name = formatAddress(currentLocation.getResults().get(0));
                        if (!PermissionHelper.isFullAddressEnabled(context))
                            full_address_name = short_address_name;
                        Address address = new Address();
                        // Coordinates come from the stored fix, not the response, so the saved
                        // address matches the PlaceStore key below.
                        Geometry geometry = new Geometry(new com.dorritor.rain.models.Location.Location(this.location.getLatitude(), this.location.getLongitude()));
                        address.setFormatted_address(full_address_name);
                        address.setGeometry(geometry);
                        // AlarmService reads this object under the same key when
                        // KEY_CURRENT_LOCATION is set.
                        PreferenceHelper.saveObjectSPR(address, "KEY_OBJECT_ADDRESS", context);

                        Intent intent = new Intent("com.exampledev.weather.location.service");
                        // The notification is refreshed before listeners receive the broadcast.
                        refreshNotification();
                        sendBroadcast(intent);
                        PermissionHelper.notifyAddressChanged(context);
                        //save place to store
                        DecimalFormat df = new DecimalFormat("#.####");
                        // Same four-decimal keys as FetchAddressIntentService, so either path can
                        // serve the other's cached lookups.
                        GeoPlace geoPlace = new GeoPlace();
                        geoPlace.latitude = df.format(location.getLatitude());
                        geoPlace.longitude = df.format(location.getLongitude());
                        geoPlace.full_address_name = full_address_name;
                        geoPlace.short_address_name = short_address_name;
                        PlaceStore.savePlace(this, geoPlace);

                    } catch (Exception e) {
                    }
                }
                else {
                    sendBroadcast(new Intent("com.exampledev.weather.location.service"));
                }
            }
        }
    }

    /**
     * Joins the long names of the first-level administrative area and the country in component
     * order, e.g. state S followed by country C gives "S, C". A null result gives an empty string,
     * and any exception falls back to the full formatted address.
     */
    private String formatAddress(AddressLocation result) {
        String address;
        if (result == null) {
            address = "";
        } else {
            try {
                StringBuilder builder = new StringBuilder();
                ArrayList<Components> components = result.address_components;
                for (int i = 0; i < components.size(); i++) {
                    if (components.get(i).types.contains("administrative_area_level_1")) {
                        builder.append(components.get(i).long_name);
                    }

                    if (components.get(i).types.contains("country")) {
                        builder.append(", ").append(components.get(i).long_name);
                    }

                }
                address = builder.toString().trim();
            } catch (Exception e) {
                DebugLog.loge(e);
                address = result.getFormatted_address();
            }
        }
        return address;
    }

    /**
     * This callback is invoked when request fails
     *
     * @param errorCode   error code received from parsing response
     * @param response    Response String received from server
     * @param requestType RequestType for differentiating between multiple
     *                    requests
     */
    @Override
    public void onRequestFailed(RequestType requestType, int errorCode, String response) {
        // Failures of other request types are ignored.
        if (requestType == RequestType.ADDRESS_DETAILS) {
            broadcastLocationUpdate();
        }
    }

    private void broadcastLocationUpdate() {
        sendBroadcast(new Intent("com.exampledev.weather.location.service"));
    }

    /**
     * Parses in two steps, from text to JsonObject and then to CurrentLocation through the type
     * token. Any exception returns null, which the caller handles like a reply with no results.
     */
    private CurrentLocation parseCurrentLocation(String response) {
        CurrentLocation currentLocation = null;
        try {
            Gson gson = new Gson();
            JsonObject jsonObject = gson.fromJson(response, JsonObject.class);
            Type type = new LocationCurrentLocationTypeToken(this).getType();
            currentLocation = gson.fromJson(jsonObject, type);

        } catch (Exception e) {

        }
        return currentLocation;

    }

    /**
     * Marks the address as requested and starts the service that
     * fetches the address of the current location.
     */
    public void requestAddressLookup() {

        // The flag is set before the fetch starts, so onConnected repeats the lookup after any
        // later reconnect.
        addressRequested = true;
        startFetchAddressService();

    }

    /**
     * The receiver and the current location travel on the intent; FetchAddressIntentService reads
     * them under these same keys.
     */
    protected void startFetchAddressService() {
        // Create an intent for passing to the intent service responsible for fetching the address.
        Intent intent = new Intent(this, FetchAddressIntentService.class);

        // Pass the result receiver as an extra to the service.
        intent.putExtra("com.dorritor.rain.RECEIVER", addressResultReceiver);

        // Pass the location data as an extra to the service.
        intent.putExtra("com.dorritor.rain.LOCATION_DATA_EXTRA", location);
        // Start the service. If the service isn't already running, it is instantiated and started
        // (creating a process for it if needed); if it is running then it remains running. The
        // service kills itself automatically once all intents are processed.
        startService(intent);
    }

    /**
     * notifyAddressChanged always runs; the repeating schedule is set only when
     * KEY_NOTIFICATION_ONGOING is true.
     */
    public void refreshNotification() {
        PermissionHelper.notifyAddressChanged(this);
        if (PreferenceHelper.getBooleanSPR("KEY_NOTIFICATION_ONGOING", this)) {
            scheduleNotificationService();
        }
    }

    @SuppressLint("NewApi")
    private void scheduleNotificationService() {
        Intent intent = new Intent(this, NotificationService.class);
        final AlarmManager mAlarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        final PendingIntent pendingIntent =
                PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        // Repeats every 30 minutes
        mAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                Calendar.getInstance().getTimeInMillis(), AlarmManager.INTERVAL_HALF_HOUR, pendingIntent);
        startService(new Intent(this, NotificationService.class));
    }
}
