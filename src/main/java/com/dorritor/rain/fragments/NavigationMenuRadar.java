/*
 * Navigation drawer holding the settings toggles. initViews fills each toggle from individual
 * preferences when KEY_REMEMBER is "true", or from the saved Settings object otherwise, and then
 * attaches one listener per toggle. The listener classes in this package call back into the
 * package-private fields and methods here to save preferences, schedule or cancel alarms, start
 * the lock screen service and refresh widgets. onResume and the unlock broadcast receiver re-read
 * the notification and lock screen flags from preferences. Row clicks are forwarded to the
 * NavigationListener when one is set.
 */
package com.dorritor.rain.fragments;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.support.v4.app.NotificationManagerCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.dorritor.rain.R;
import com.dorritor.rain.database.PreferenceHelper;
import com.dorritor.rain.models.Settings;
import com.dorritor.rain.service.AlarmService;
import com.dorritor.rain.service.NotificationService;
import com.dorritor.rain.service.ServiceLockScreen;
import com.dorritor.rain.utils.ContextHelper;
import com.dorritor.rain.utils.DeviceStateHelper;
import com.dorritor.rain.utils.IntentUtils;
import com.dorritor.rain.utils.NavigationDestination;
import com.dorritor.rain.utils.PermissionHelper;
import com.dorritor.rain.widgets.WidgetProvider;
import com.utility.UtilsLib;

import java.util.Calendar;

public class NavigationMenuRadar extends BaseFragment implements View.OnClickListener {

    /**
     * Package-private so the toggle listeners, the receiver and the dialog callbacks can read and
     * set these; all are assigned in initViews, so any code using them needs the view created
     * first.
     */
    ToggleButton tg_alarm;
    ToggleButton tg_ongoing, tg_lock_screen;
    private View rootView;
    /**
     * Built in onCreate; its isNotificationEnabled decides whether the two notification toggles
     * act or only show a toast.
     */
    ContextHelper notificationHelper;
    private NavigationListener navigationListener;
    // Set before the lock screen toggle is changed from code, so its listener skips that change
    boolean ignoreLockScreenChange = false;

    public void setNavigationListener(NavigationListener listener) {
        this.navigationListener = listener;
    }

    /**
     * Registered in onCreate and unregistered in onDestroy, so it stays registered for the
     * fragment's whole life, including while its view is destroyed.
     */
    private BroadcastReceiver broadcastReceiver = new RadarUnlockReceiver(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        notificationHelper = new ContextHelper(getContext());
        // Only the "com.dorritor.rain.unlock" broadcast resyncs the lock screen and daily
        // toggles from prefs.
        getContext().registerReceiver(broadcastReceiver, new IntentFilter("com.dorritor.rain.unlock"));
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        initViews();
        return rootView;
    }

    /**
     * Runs after initViews, so these three toggles follow preferences even when KEY_REMEMBER is
     * false; their listeners are already attached, so any value that differs from the current
     * state fires them.
     */
    @Override
    public void onResume() {
        super.onResume();
        tg_alarm.setChecked(Boolean.parseBoolean(PreferenceHelper.getStringKey("KEY_NOTIFICATION", getActivity())));
        tg_ongoing.setChecked(PreferenceHelper.getBooleanSPR("KEY_NOTIFICATION_ONGOING", getActivity()));
        tg_lock_screen.setChecked(PreferenceHelper.getBooleanSPR("KEY_LOCK_SCREEN", getActivity()));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void initViews() {
        TextView mAppVersion = rootView.findViewById(R.id.tv_version);

        // Any failure while reading the package info leaves the version text as laid out.
        try {
            PackageInfo pInfo = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(),0);
            mAppVersion.setText(getResources().getString(R.string.app_version)+" "+pInfo.versionName);
        } catch (Exception e){

        }
        LinearLayout llNavigation = rootView.findViewById(R.id.llNavigation);
        LinearLayout llHome = rootView.findViewById(R.id.llHome);
        LinearLayout llShare = rootView.findViewById(R.id.llShare);
        LinearLayout llRate = rootView.findViewById(R.id.llRate);
        LinearLayout llMoreApp = rootView.findViewById(R.id.llMoreApp);
        LinearLayout llLocation = rootView.findViewById(R.id.llLocation);

        LinearLayout llRemoveAds = rootView.findViewById(R.id.llRemoveAds);
        // Hidden, although its click listener is still attached below.
        llRemoveAds.setVisibility(View.GONE);

        LinearLayout llWeatherRadar = rootView.findViewById(R.id.llWeatherRadar);
        ToggleButton tgTemp = rootView.findViewById(R.id.tgTemperature);
        ToggleButton tgDistance = rootView.findViewById(R.id.tgDistance);
        ToggleButton tg_time_format = rootView.findViewById(R.id.tg_time_format_menu);
        tg_lock_screen = rootView.findViewById(R.id.tg_lock_screen);
        tg_alarm = rootView.findViewById(R.id.tg_alarm);
        tg_ongoing = rootView.findViewById(R.id.tg_notifi_ongoing);

        llLocation.setOnClickListener(this);
        llNavigation.setOnClickListener(this);
        llHome.setOnClickListener(this);
        llShare.setOnClickListener(this);
        llRate.setOnClickListener(this);
        llMoreApp.setOnClickListener(this);
        llRemoveAds.setOnClickListener(this);
        llWeatherRadar.setOnClickListener(this);
        llWeatherRadar.setVisibility(View.GONE);
        // Settings is read with the type from RadarSettingsTypeToken and is used only in the else
        // branch below, which needs it to be non-null.
        Settings setting = (Settings) PreferenceHelper.getObjectSPR("KEY_SETTINGS", new RadarSettingsTypeToken(this).getType(), getContext());
        final boolean isRemember = Boolean.parseBoolean(PreferenceHelper.getStringKey("KEY_REMEMBER", getActivity()));
        // Listeners are attached only after both blocks, so none of these setChecked calls save
        // anything or start alarms.
        if (notificationHelper.isNotificationEnabled()) {
            tg_alarm.setClickable(true);
            tg_ongoing.setChecked(true);
        } else {
            tg_alarm.setClickable(false);
            tg_ongoing.setChecked(false);
        }
        if (isRemember) {
            tg_time_format.setChecked(Boolean.parseBoolean(PreferenceHelper.getStringKey("KEY_FORMAT_TIME_12H", getActivity())));
            tgTemp.setChecked(Boolean.parseBoolean(PreferenceHelper.getStringKey("KEY_TEMPERATURE", getActivity())));
            tgDistance.setChecked(Boolean.parseBoolean(PreferenceHelper.getStringKey("KEY_DISTANCE", getActivity())));
            tg_alarm.setChecked(Boolean.parseBoolean(PreferenceHelper.getStringKey("KEY_NOTIFICATION", getActivity())));
            tg_ongoing.setChecked(PreferenceHelper.getBooleanSPR("KEY_NOTIFICATION_ONGOING", getActivity()));
            tg_lock_screen.setChecked(PreferenceHelper.getBooleanSPR("KEY_LOCK_SCREEN", getActivity()));
        } else {
            tg_time_format.setChecked(setting.isTimeFormat);
            tgTemp.setChecked(setting.isTemperature);
            tgDistance.setChecked(setting.isDistance);
            tg_alarm.setChecked(setting.isDailyNotification);
            tg_ongoing.setChecked(setting.isOngoingNotification);
            tg_lock_screen.setChecked(setting.isLockScreen);
        }

        // With isRemember false, the temperature, distance and time-format listeners ignore
        // changes, while the lock screen and the two notification listeners still act.
        tgTemp.setOnCheckedChangeListener(new TemperatureToggleListener(this, isRemember));

        tgDistance.setOnCheckedChangeListener(new DistanceToggleListener(this, isRemember));

        tg_time_format.setOnCheckedChangeListener(new TimeFormatToggleListener(this, isRemember));

        tg_lock_screen.setOnCheckedChangeListener(new LockScreenToggleListener(this));

        tg_alarm.setOnCheckedChangeListener(new DailyNotificationToggleListener(this));

        tg_ongoing.setOnCheckedChangeListener(new OngoingNotificationToggleListener(this));
    }

    /**
     * Asks every WidgetProvider instance to reload the data behind its adapter_view_flipper
     * collection.
     */
    final void refreshWidgets() {
        AppWidgetManager mgr = AppWidgetManager.getInstance(getContext());
        mgr.notifyAppWidgetViewDataChanged(mgr.getAppWidgetIds(new ComponentName(getContext(), WidgetProvider.class)), R.id.adapter_view_flipper);
    }


    /**
     * Shows a toast, starts ServiceLockScreen and activates DeviceStateHelper if it reports
     * inactive; both callers save KEY_LOCK_SCREEN as true before calling.
     */
    final void startLockScreen() {
        Toast.makeText(getContext(), R.string.msg_lock_screen_on, Toast.LENGTH_LONG).show();
        Intent intent = new Intent(getActivity(), ServiceLockScreen.class);
        getActivity().startService(intent);
        if (!DeviceStateHelper.getInstance().isActive(getContext())) {
            DeviceStateHelper.getInstance().activate(getContext());
        }
    }

    /**
     * Not cancelable, so one button must be chosen: turn off stops the service and stores false,
     * and keep re-checks the toggle while its listener is skipped.
     */
    final void showTurnOffLockScreenDialog() {
        new com.afollestad.materialdialogs.MaterialDialog.Builder(getActivity())
            .cancelable(false)
            .content(R.string.txt_off_lock_screen)
            .positiveText(R.string.txt_turn_off)
            .onPositive(new TurnOffLockScreenCallback(this))
            .negativeText(R.string.txt_keep)
            .onNegative(new KeepLockScreenCallback(this))
            .build()
            .show();
    }

    /**
     * Repeats every half hour from now and also starts NotificationService once straight away;
     * request code 0 and this intent are what cancelNotificationAlarm rebuilds to remove the
     * alarm.
     */
    final void startNotificationAlarm() {
        Intent intentService = new Intent(getActivity(), NotificationService.class);
        AlarmManager alarmManager = (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getService(getActivity(), 0, intentService, PendingIntent.FLAG_CANCEL_CURRENT);
        Calendar calendar = Calendar.getInstance();
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_HALF_HOUR, pendingIntent);
        getActivity().startService(new Intent(getActivity(), NotificationService.class));
    }

    /**
     * Besides cancelling the alarm, this removes the posted notification with id 1122.
     */
    final void cancelNotificationAlarm() {
        Intent intentService = new Intent(getActivity(), NotificationService.class);
        AlarmManager alarmManager = (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getService(getActivity(), 0, intentService, PendingIntent.FLAG_CANCEL_CURRENT);
        alarmManager.cancel(pendingIntent);
        NotificationManagerCompat.from(getContext()).cancel(1122);
    }

    /**
     * Three daily alarms at 6:00, 12:00 and 18:00, using request codes 111, 112 and 113; these
     * keep the pending intents for the same AlarmService intent distinct, and cancelAlarms
     * rebuilds them with the same codes.
     */
    final void scheduleAlarms() {
        scheduleAlarm(111, 6, 0, 0);
        scheduleAlarm(112, 12, 0, 0);
        scheduleAlarm(113, 18, 0, 0);
    }

    /**
     * The first trigger is the next time the given time comes, then every 86400000 ms (24 hours).
     * For example, called at 14:00 for hour 12, it first fires at 12:00 tomorrow.
     */
    private void scheduleAlarm(int alarmId, int hour, int minute, int second) {
        Intent intentService = new Intent(getActivity(), AlarmService.class);
        AlarmManager am = (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);
        PendingIntent pIntent = PendingIntent.getService(getActivity(), alarmId, intentService, PendingIntent.FLAG_CANCEL_CURRENT);
        Calendar calendar = Calendar.getInstance();
        // Milliseconds keep their current value, since only hour, minute and second are set.
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);
        if (calendar.before(Calendar.getInstance())) calendar.add(Calendar.DATE, 1);
        am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pIntent);
    }

    final void cancelAlarms() {
        Intent intentService = new Intent(getActivity(), AlarmService.class);
        AlarmManager am = (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);
        PendingIntent sender = PendingIntent.getService(getActivity(), 111, intentService, PendingIntent.FLAG_CANCEL_CURRENT);
        am.cancel(sender);
        sender = PendingIntent.getService(getActivity(), 112, intentService, PendingIntent.FLAG_CANCEL_CURRENT);
        am.cancel(sender);
        sender = PendingIntent.getService(getActivity(), 113, intentService, PendingIntent.FLAG_CANCEL_CURRENT);
        am.cancel(sender);
    }

    /**
     * With no listener set, the click goes nowhere; null is passed for the rows that also call
     * IntentUtils.
     */
    private void dispatchNavigation(NavigationDestination destination) {
        if (navigationListener != null) {
            navigationListener.onNavigate(destination);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1102 is treated as the overlay permission result. Without the permission
        // the toggle is unchecked with its listener skipped; otherwise the lock screen is saved
        // and started.
        if (requestCode == 1102) {
            if (!PermissionHelper.hasOverlayPermission(getContext())) {
                UtilsLib.showToast(getContext(), getContext().getString(R.string.lbl_alert_overlay_permission_denied));
                // Set first so that LockScreenToggleListener does not open the turn-off dialog for
                // this uncheck.
                ignoreLockScreenChange = true;
                tg_lock_screen.setChecked(false);
            } else {
                PreferenceHelper.saveBooleanSPR("KEY_LOCK_SCREEN", true, getContext());
                startLockScreen();
            }
        }
    }

    @Override
    public void onDestroy() {
        getContext().unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

    /**
     * Rows that have no case here, such as llNavigation, do nothing when clicked.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llLocation:
                dispatchNavigation(NavigationDestination.MANAGER_LOCATION);
                break;

            case R.id.llHome:
                dispatchNavigation(NavigationDestination.HOME);
                break;
            case R.id.llWeatherRadar:
                dispatchNavigation(NavigationDestination.WEATHER_FORECAST);
                break;

            case R.id.llRemoveAds:
                dispatchNavigation(null);
                IntentUtils.removeAds(getContext());
                break;

            case R.id.llRate:
                dispatchNavigation(null);
                IntentUtils.rateApp(getContext());
                break;

            case R.id.llMoreApp:
                dispatchNavigation(null);
                IntentUtils.showMoreApps(getContext());
                break;

            case R.id.llShare:
                dispatchNavigation(null);
                IntentUtils.shareApp(getActivity());
                break;

            default:
                break;
        }
    }
}
