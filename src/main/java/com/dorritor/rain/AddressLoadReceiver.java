package com.dorritor.rain;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.dorritor.rain.database.PreferenceHelper;
import com.dorritor.rain.models.Location.Address;
import com.dorritor.rain.utils.PermissionHelper;

import java.lang.reflect.Type;

class AddressLoadReceiver extends BroadcastReceiver {
    final MainActivity activity;

    AddressLoadReceiver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean networkConnected = false;
        // Any exception from the network check counts as no network.
        try {
            networkConnected = PermissionHelper.isNetworkConnected(activity);
        } catch (Exception ignored) {
        }

        // All later exceptions are swallowed, so a failure here never escapes onReceive.
        try {
            if (networkConnected) {
                // An open network dialog is closed once the network is back.
                if (activity.networkDialog != null && activity.networkDialog.isShowing()) {
                    activity.networkDialog.dismiss();
                }
                Type addressType = new ReceiverAddressTypeToken(this).getType();
                activity.initLocationFlow();
                boolean hasCurrentLocation = PreferenceHelper.getBooleanSPR( "KEY_CURRENT_LOCATION",activity);
                Address currentAddress = (Address) PreferenceHelper.getObjectSPR("KEY_OBJECT_ADDRESS", addressType, activity);
                // The location lookup runs only when current location is on but no address is
                // saved; otherwise addresses reload.
                if (currentAddress == null && hasCurrentLocation) {
                    activity.requestLocationIp(true);
                } else {
                    activity.reloadAddresses();
                }
            } else {
                activity.dismissProgress();
                Toast.makeText(activity.getContext(), activity.getContext().getString(R.string.network_not_found), Toast.LENGTH_LONG).show();
            }
        } catch (Exception ignored) {
        }
    }
}
