/*
 * onCreate first calls redirectIfRemembered; when stored KEY_REMEMBER parses as true, that jumps
 * to MainActivity and finishes without wiring any views. Otherwise each toggle gets a listener
 * that writes into the shared Settings object, and the Done view's SettingSaveClickListener later
 * saves that object. That listener also calls the schedule and cancel methods here, which manage
 * repeating AlarmManager alarms. These are NotificationService every half hour and AlarmService at
 * 6, 12 and 18 o'clock. onActivityResult unchecks the lock-screen toggle when the permission
 * request returns without the permission.
 */
package com.dorritor.rain.activities;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dorritor.rain.MainActivity;
import com.dorritor.rain.R;
import com.dorritor.rain.database.PreferenceHelper;
import com.dorritor.rain.models.Settings;
import com.dorritor.rain.service.AlarmService;
import com.dorritor.rain.service.NotificationService;
import com.dorritor.rain.utils.ContextHelper;
import com.dorritor.rain.utils.PermissionHelper;

import java.util.Calendar;

/**
 * Settings screen shown until the user has chosen to be remembered;
 * after that it redirects straight to {@link MainActivity}.
 *
 * User can change all settings of application in this screen
 * after user clicks button Done, all settings will be saved
 * then redirect to {@link MainActivity}
 */
public class SettingActivity extends BaseActivity {
    /**
     * Created only when no redirect happens; its isNotificationEnabled check decides here whether
     * the two notification toggles are clickable and, on save, whether alarms are changed.
     */
    ContextHelper notificationHelper;
    /**
     * Kept as a field so onActivityResult can uncheck it.
     */
    private ToggleButton lockToggle;
    /**
     * Shared with every toggle listener and SettingSaveClickListener; the toggles only write into
     * it and nothing here loads stored values back.
     */
    Settings settings = new Settings();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_setting);
        // When redirected, finish has already been called, so no views are wired.
        boolean redirected = this.redirectIfRemembered();
        if (!redirected) {
            this.notificationHelper = new ContextHelper(this.getContext());
            TextView doneView = this.findViewById(R.id.tvDone);
            ToggleButton temperatureToggle = this.findViewById(R.id.tgTemperature_setting);
            ToggleButton distanceToggle = this.findViewById(R.id.tgDistance_setting);
            ToggleButton timeFormatToggle = this.findViewById(R.id.tg_format_time_setting);
            this.lockToggle = this.findViewById(R.id.tgLock_settings);
            ToggleButton dailyNotificationToggle = this.findViewById(R.id.tgNotifi_settings);
            ToggleButton ongoingNotificationToggle = this.findViewById(R.id.tg_notifi_second_settings);
            assert temperatureToggle != null;
            temperatureToggle.setOnCheckedChangeListener(new TemperatureToggleListener(this));
            assert distanceToggle != null;
            distanceToggle.setOnCheckedChangeListener(new DistanceToggleListener(this));
            assert timeFormatToggle != null;
            timeFormatToggle.setOnCheckedChangeListener(new TimeFormatToggleListener(this));
            this.lockToggle.setOnCheckedChangeListener(new LockScreenToggleListener(this));
            dailyNotificationToggle.setOnCheckedChangeListener(new DailyNotificationToggleListener(this));
            ongoingNotificationToggle.setOnCheckedChangeListener(new OngoingNotificationToggleListener(this));
            // With notifications disabled, both toggles stay unclickable and their settings keep
            // the Settings defaults.
            if (this.notificationHelper.isNotificationEnabled()) {
                dailyNotificationToggle.setClickable(true);
                ongoingNotificationToggle.setClickable(true);
            } else {
                dailyNotificationToggle.setClickable(false);
                ongoingNotificationToggle.setClickable(false);
            }

            assert doneView != null;
            doneView.setOnClickListener(new SettingSaveClickListener(this));
        }
    }

    public boolean redirectIfRemembered() {
        // Stored as a string; a missing value or anything other than "true" in any letter case
        // parses as false.
        boolean isRemember = Boolean.parseBoolean(PreferenceHelper.getStringKey("KEY_REMEMBER", this));
        if (isRemember) {
            Intent intent = new Intent(this, MainActivity.class);
            // NEW_TASK with CLEAR_TOP brings MainActivity forward and clears activities above an
            // existing instance.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // A widget location passed to this screen is forwarded along with KEY_HAS_WIDGET set
            // to true.
            if (this.getIntent().getExtras() != null && this.getIntent().getExtras().containsKey("KEY_LOCATION_WIDGET")) {
                intent.putExtra("KEY_LOCATION_WIDGET", this.getIntent().getExtras().getString("KEY_LOCATION_WIDGET"));
                intent.putExtra("KEY_HAS_WIDGET", true);
            }

            // The no-animation flag and overridePendingTransition(0, 0) make the hop to
            // MainActivity show no transition.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            this.startActivity(intent);
            this.overridePendingTransition(0, 0);
            this.finish();
        } else {
            // The location service is refreshed only when the settings screen stays open.
            PermissionHelper.refreshLocationService(this.getContext());
        }

        return isRemember;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Schedules NotificationService with request code 0, first due at the current time and then
     * every half hour, waking the device with RTC_WAKEUP.
     */
    final void scheduleNotificationService() {
        Intent intent = new Intent(this.getContext(), NotificationService.class);
        AlarmManager alarms = (AlarmManager) this.getContext().getSystemService(Context.ALARM_SERVICE);
        PendingIntent pIntent = PendingIntent.getService(this.getContext(), 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        alarms.setRepeating(AlarmManager.RTC_WAKEUP, Calendar.getInstance().getTimeInMillis(), AlarmManager.INTERVAL_HALF_HOUR, pIntent);
    }

    /**
     * Rebuilds the PendingIntent with the same service intent and request code 0 used when
     * scheduling and passes it to AlarmManager.cancel.
     */
    final void cancelNotificationService() {
        Intent intent = new Intent(this.getContext(), NotificationService.class);
        AlarmManager alarms = (AlarmManager) this.getContext().getSystemService(Context.ALARM_SERVICE);
        PendingIntent pintent = PendingIntent.getService(this.getContext(), 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        alarms.cancel(pintent);
    }

    /**
     * Request codes 111, 112 and 113 give three separate PendingIntents for the same intent;
     * cancelDailyAlarms uses the same codes.
     */
    final void scheduleDailyAlarms() {
        this.scheduleAlarm(111, 6, 0, 0);
        this.scheduleAlarm(112, 12, 0, 0);
        this.scheduleAlarm(113, 18, 0, 0);
    }

    /**
     * Sets today's date to hr:min:sec; milliseconds keep the current value.
     */
    private void scheduleAlarm(int id, int hr, int min, int sec) {
        Intent intent = new Intent(this.getContext(), AlarmService.class);
        AlarmManager alarms = (AlarmManager) this.getSystemService(ALARM_SERVICE);
        PendingIntent pIntent = PendingIntent.getService(this, id, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hr);
        calendar.set(Calendar.MINUTE, min);
        calendar.set(Calendar.SECOND, sec);
        // An hour already past today first rings tomorrow.
        if (calendar.before(Calendar.getInstance())) calendar.add(Calendar.DATE, 1);
        // E.g. called at 14:30, the 12:00 alarm first fires at 12:00 tomorrow and the 18:00 alarm
        // today, and each then repeats daily.
        alarms.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pIntent);
    }

    /**
     * Rebuilds the three PendingIntents with the request codes used by scheduleDailyAlarms and
     * cancels each one.
     */
    final void cancelDailyAlarms() {
        Intent intent = new Intent(this, AlarmService.class);
        AlarmManager alarms = (AlarmManager) this.getContext().getSystemService(ALARM_SERVICE);
        alarms.cancel(PendingIntent.getService(this, 111, intent, PendingIntent.FLAG_CANCEL_CURRENT));
        alarms.cancel(PendingIntent.getService(this, 112, intent, PendingIntent.FLAG_CANCEL_CURRENT));
        alarms.cancel(PendingIntent.getService(this, 113, intent, PendingIntent.FLAG_CANCEL_CURRENT));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1102 is treated as the lock-screen permission request; unchecking fires
        // LockScreenToggleListener with false, which clears settings.isLockScreen.
        if (requestCode == 1102 && !PermissionHelper.hasLockScreenPermission(this)) {
            this.lockToggle.setChecked(false);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected synchronized void finishSafely() {
        super.finishSafely();
        finish();
    }

}
