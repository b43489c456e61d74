// Stand-in for Google Play services (no Play services app here): connection outcome.
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
}
