package com.dorritor.rain.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Device state the lock screen and widgets look at: the phone-state permission (to see calls)
 * and whether a location provider is on.
 */
public class DeviceStateHelper {
    private static DeviceStateHelper instance;

    public static DeviceStateHelper getInstance() {
        if (instance == null) {
            instance = new DeviceStateHelper();
        }
        return instance;
    }

    public boolean isActive(Context context) {
        return isPhoneStateAvailable(context);
    }

    /**
     * Asks for the phone-state permission; the answer comes back as request 1010.
     */
    public void activate(Context context) {
        if (context instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.READ_PHONE_STATE}, 1010);
        }
    }

    public boolean isPhoneStateAvailable(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean isLocationEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER) || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }
}
