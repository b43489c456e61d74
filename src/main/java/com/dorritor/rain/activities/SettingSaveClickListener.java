/*
 * Handles the Done click. It starts MainActivity with a slide transition and stores every chosen
 * setting in preferences, including KEY_REMEMBER, so later launches of SettingActivity redirect.
 * It then schedules or cancels the daily and half-hourly alarms, resets the WeatherSettings unit
 * tasks and finishes the settings screen.
 */
package com.dorritor.rain.activities;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.dorritor.rain.MainActivity;
import com.dorritor.rain.R;
import com.dorritor.rain.database.PreferenceHelper;
import com.dorritor.rain.weather.WeatherSettings;

class SettingSaveClickListener implements View.OnClickListener {
    final SettingActivity activity;

    SettingSaveClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity.getContext(), MainActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.animator.slidein_left, R.animator.slideout_left);
        PreferenceHelper.saveBooleanSPR("KEY_FIRT_SETTINGS", true, activity.getContext());
        // Written as the string "true" because redirectIfRemembered reads it with getStringKey and
        // parses it; this and some other writes use the most recently created or resumed
        // BaseActivity as context.
        PreferenceHelper.saveStringSPR("KEY_REMEMBER", "true", BaseActivity.getCurrentActivity());
        // The whole Settings object goes under KEY_SETTINGS, and the fields are also stored one by
        // one below, some as the strings "true" or "false".
        PreferenceHelper.saveObjectSPR(activity.settings, "KEY_SETTINGS", activity.getContext());
        PreferenceHelper.saveStringSPR("KEY_FORMAT_TIME_12H", activity.settings.isTimeFormat + "", BaseActivity.getCurrentActivity());
        PreferenceHelper.saveStringSPR("KEY_DISTANCE", activity.settings.isDistance + "", BaseActivity.getCurrentActivity());
        PreferenceHelper.saveStringSPR("KEY_TEMPERATURE", activity.settings.isTemperature + "", BaseActivity.getCurrentActivity());
        PreferenceHelper.saveBooleanSPR("KEY_LOCK_SCREEN", activity.settings.isLockScreen, activity.getContext());
        PreferenceHelper.saveStringSPR("KEY_NOTIFICATION", activity.settings.isDailyNotification + "", activity.getContext());
        PreferenceHelper.saveBooleanSPR("KEY_NOTIFICATION_ONGOING", activity.settings.isOngoingNotification, activity.getContext());
        // Always true here, whatever the toggles chose.
        PreferenceHelper.saveBooleanSPR("KEY_CURRENT_LOCATION", true, activity.getContext());
        // With notifications disabled, each of the two blocks leaves its alarms unchanged and
        // shows the same toast.
        if (activity.notificationHelper.isNotificationEnabled()) {
            if (activity.settings.isDailyNotification) {
                activity.scheduleDailyAlarms();
            } else {
                activity.cancelDailyAlarms();
            }
        } else {
            Toast.makeText(activity.getContext(), R.string.txt_enable_notification, Toast.LENGTH_LONG).show();
        }

        if (activity.notificationHelper.isNotificationEnabled()) {
            if (activity.settings.isOngoingNotification) {
                activity.scheduleNotificationService();
            } else {
                activity.cancelNotificationService();
            }
        } else {
            Toast.makeText(activity.getContext(), R.string.txt_enable_notification, Toast.LENGTH_LONG).show();
        }

        // The resets run after every value above has been stored.
        WeatherSettings.DistanceUnitTask.reset();
        WeatherSettings.TemperatureUnitTask.reset();
        WeatherSettings.TimeFormatTask.reset();
        activity.finish();
    }
}
