// Stand-in for Google Play services (no Play services app here): connects at once; location
// updates come from Android's LocationManager (see FusedLocationProviderApi).
package com.google.android.gms.common.api;

import android.content.Context;
import android.location.LocationManager;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient {
    public interface ConnectionCallbacks {
        void onConnected(Bundle bundle);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {
        private final GoogleApiClient client;

        public Builder(Context context) {
            client = new GoogleApiClient(context);
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            client.callbacks = callbacks;
            return this;
        }

        /**
         * The failure listener is dropped, so onConnectionFailed never fires in this stub.
         */
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        public Builder addApi(Object api) {
            return this;
        }

        public GoogleApiClient build() {
            return client;
        }
    }

    public final Context context;
    private ConnectionCallbacks callbacks;
    private boolean connected;
    // The platform listener of the running location request, removed on disconnect.
    public android.location.LocationListener updates;

    GoogleApiClient(Context context) {
        this.context = context;
    }

    /**
     * onConnected runs synchronously inside connect(), with a null bundle, whereas Play services
     * connects asynchronously and calls back later.
     */
    public void connect() {
        connected = true;
        if (callbacks != null)
            callbacks.onConnected(null);
    }

    public void disconnect() {
        connected = false;
        if (updates != null)
            ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(updates);
        updates = null;
    }

    public boolean isConnected() {
        return connected;
    }
}
