/*
 * Receives the reverse-geocoding result for the fix held in LocationService.location. It either
 * saves that result or asks the service for a web lookup instead. On success it stores the address
 * under KEY_OBJECT_ADDRESS and only then refreshes the notification and broadcasts, so listeners
 * see the new place after it has been saved.
 */
package com.dorritor.rain.service;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.dorritor.rain.database.PreferenceHelper;
import com.dorritor.rain.models.Location.Address;
import com.dorritor.rain.models.Location.Geometry;
import com.dorritor.rain.models.Location.Location;

/**
 * FetchAddressIntentService's answer: code 0 carries the address, saved with the fix's
 * coordinates; code 1 (none found) falls back to the web geocoding of the fix.
 */
class LocationResultReceiver extends ResultReceiver {
    final LocationService service;

    LocationResultReceiver(LocationService service, Handler handler) {
        super(handler);
        this.service = service;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        // The coordinates come from the service's fix as it stands when the result is delivered,
        // not from the result bundle.
        android.location.Location fix = service.location;
        if (resultCode != 0) {
            service.requestAddress(fix.getLatitude(), fix.getLongitude());
            return;
        }
        Address address = new Address();
        // The bundle carries only the address text, so the geometry is built from the fix to give
        // the saved place coordinates.
        address.setFormatted_address(resultData.getString("com.dorritor.rain.RESULT_DATA_KEY"));
        address.setGeometry(new Geometry(new Location(fix.getLatitude(), fix.getLongitude())));
        PreferenceHelper.saveObjectSPR(address, "KEY_OBJECT_ADDRESS", service);
        service.refreshNotification();
        service.sendBroadcast(new Intent("com.exampledev.weather.location.service"));
    }
}
