// Stand-in for Google Play services location: the fused-fix callback.
package com.google.android.gms.location;

public interface LocationListener {
    void onLocationChanged(android.location.Location location);
}
