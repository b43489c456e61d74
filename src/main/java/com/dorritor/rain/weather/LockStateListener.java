package com.dorritor.rain.weather;

/**
 * Told when the lock screen is switched on or off; source names the screen that switched it.
 */
public interface LockStateListener {
    void onLockStateChanged(boolean locked, String source);
}
