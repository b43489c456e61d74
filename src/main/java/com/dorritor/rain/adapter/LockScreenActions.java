package com.dorritor.rain.adapter;

/**
 * What the lock screen's pages ask of the screen itself.
 */
public interface LockScreenActions {
    void openMainApp();

    void closeLockScreen();
}
