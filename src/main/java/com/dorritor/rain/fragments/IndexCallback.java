/*
 * Callback that reports a selected position as an int index.
 */
package com.dorritor.rain.fragments;

/**
 * interface communicate
 */
public interface IndexCallback {
    void onIndexSelected(int index);
}
