// Stand-in for Google Play services location: fixes come from Android's GPS provider.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

public class FusedLocationProviderApi {

    public void requestLocationUpdates(final GoogleApiClient client, final LocationRequest request, final LocationListener listener) {
        final LocationManager manager = (LocationManager) client.context.getSystemService(Context.LOCATION_SERVICE);
        // Any earlier request on this client is dropped whatever its listener, whereas the real
        // API keeps separate listeners apart.
        if (client.updates != null)
            manager.removeUpdates(client.updates);
        client.updates = new android.location.LocationListener() {
            int delivered;

            @Override
            public void onLocationChanged(Location location) {
                if (++delivered >= request.numUpdates)
                    manager.removeUpdates(this);
                listener.onLocationChanged(location);
            }
        };
        manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, request.interval, 0, client.updates, Looper.getMainLooper());
    }
}
