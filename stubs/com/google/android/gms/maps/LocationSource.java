// Stand-in for Google Maps (no Play services app here): only the listener type LocationService implements.
package com.google.android.gms.maps;

public interface LocationSource {
    interface OnLocationChangedListener {
        void onLocationChanged(android.location.Location location);
    }
}
