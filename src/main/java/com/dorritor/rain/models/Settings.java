/*
 * The six toggle states that the drawer reads as one JSON object from KEY_SETTINGS.
 */
package com.dorritor.rain.models;

public class Settings {
    public boolean isTemperature, isDistance, isTimeFormat, isLockScreen, isDailyNotification, isOngoingNotification;
}
