/*
 * Builds the drawer's settings panel and menu. Six toggles are loaded either from separate
 * preference keys or from one JSON Settings object, chosen by KEY_REMEMBER, and are then handed to
 * listener classes; the final package-level methods below start and stop the lock-screen service,
 * three daily alarms and a half-hourly ongoing notification. Menu rows close the drawer, then
 * switch the home page through IndexCallback or hand off to MainActivity and IntentUtils. setUp
 * stores the drawer layout, view and toggle in static fields and must run before any row click,
 * since onClick closes the drawer through them. The unlock receiver stays registered from onCreate
 * to onDestroy.
 */
package com.dorritor.rain.fragments;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.dorritor.rain.MainActivity;
import com.dorritor.rain.R;
import com.dorritor.rain.database.PreferenceHelper;
import com.dorritor.rain.models.Settings;
import com.dorritor.rain.service.AlarmService;
import com.dorritor.rain.service.NotificationService;
import com.dorritor.rain.service.ServiceLockScreen;
import com.dorritor.rain.utils.ContextHelper;
import com.dorritor.rain.utils.DeviceStateHelper;
import com.dorritor.rain.utils.IntentUtils;
import com.dorritor.rain.utils.PermissionHelper;
import com.dorritor.rain.weather.LockStateListener;

import java.util.Calendar;

/**
 * The home screen's navigation drawer, twin of NavigationMenuRadar; its lock switch and MainActivity's
 * lock icon follow each other as LockStateListeners.
 */
public class NavigationDrawerFragment extends BaseFragment implements LockStateListener, View.OnClickListener {

    /**
     * Static, so the layout and view from the latest setUp call are shared by every instance and
     * can be read from any class.
     */
    public static DrawerLayout drawerLayout;
    public static View drawerView;
    /**
     * Built in setUp and added as the layout's drawer listener.
     */
    static DrawerToggle drawerToggle;
    /**
     * Read in onCreate from navigation_drawer_learned; false when that key was never written.
     */
    boolean userLearnedDrawer;
    // Set before the lock switch is changed from code, so LockSwitchListener skips that change
    boolean ignoreLockSwitchChange = false;
    ToggleButton lockScreenSwitch, notificationSwitch, ongoingSwitch;
    private ToggleButton temperatureSwitch, distanceSwitch, timeFormatSwitch;
    /**
     * Null until setUp runs.
     */
    LockStateListener homeLockListener;
    /**
     * Asked once in initViews whether the system lets the app post notifications.
     */
    ContextHelper notificationHelper;
    /**
     * Must be set before the Location or Home row is clicked, because onClick calls it without a
     * null check.
     */
    private IndexCallback indexCallback;
    /**
     * KEY_REMEMBER as read in initViews: true selects the separate keys that showSettings reads,
     * false selects the JSON Settings object.
     */
    private boolean isRemember;
    private View rootView;
    /**
     * Created with the fragment, so the same instance is registered in onCreate and unregistered
     * in onDestroy.
     */
    private BroadcastReceiver broadcastReceiver = new LockScreenReceiver(this);

    public void setIndexCallback(IndexCallback callback) {
        indexCallback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        notificationHelper = new ContextHelper(getActivity());
        userLearnedDrawer = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("navigation_drawer_learned", false);
        // Registered in onCreate rather than with the view, so it stays registered while the view
        // is destroyed and rebuilt.
        getActivity().registerReceiver(broadcastReceiver, new IntentFilter("com.dorritor.rain.unlock"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        rootView = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        initViews();
        return rootView;
    }

    private void initViews() {
        TextView versionText = rootView.findViewById(R.id.tv_version);
        // Any failure reading the package info is ignored, and the label keeps its layout text.
        try {
            PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            versionText.setText(getString(R.string.app_version) + " " + pInfo.versionName);
        } catch (Exception e) {
        }
        // All eight rows share onClick, which tells them apart by id.
        int[] rows = {R.id.llNavigation, R.id.llLocation, R.id.llHome, R.id.llWeatherRadar, R.id.llShare, R.id.llRate,
                R.id.llMoreApp, R.id.llRemoveAds};
        for (int row : rows) {
            rootView.findViewById(row).setOnClickListener(this);
        }
        temperatureSwitch = rootView.findViewById(R.id.tgTemperature);
        distanceSwitch = rootView.findViewById(R.id.tgDistance);
        timeFormatSwitch = rootView.findViewById(R.id.tg_time_format_menu);
        lockScreenSwitch = rootView.findViewById(R.id.tg_lock_screen);
        notificationSwitch = rootView.findViewById(R.id.tg_alarm);
        ongoingSwitch = rootView.findViewById(R.id.tg_notifi_ongoing);

        // Without system notification permission the notification switches cannot be clicked.
        boolean notificationEnabled = notificationHelper.isNotificationEnabled();
        notificationSwitch.setClickable(notificationEnabled);
        ongoingSwitch.setClickable(notificationEnabled);
        // A missing key reads as null and parseBoolean(null) is false, so a fresh install takes
        // the JSON branch.
        isRemember = Boolean.parseBoolean(PreferenceHelper.getStringKey("KEY_REMEMBER", getActivity()));
        if (isRemember) {
            showSettings();
        } else {
            // Expects a Settings object already stored as JSON under KEY_SETTINGS;
            // SettingsTypeToken supplies its type.
            Settings setting = (Settings) PreferenceHelper.getObjectSPR("KEY_SETTINGS", new SettingsTypeToken(this).getType(), getActivity());
            timeFormatSwitch.setChecked(setting.isTimeFormat);
            temperatureSwitch.setChecked(setting.isTemperature);
            distanceSwitch.setChecked(setting.isDistance);
            notificationSwitch.setChecked(setting.isDailyNotification);
            ongoingSwitch.setChecked(setting.isOngoingNotification);
            lockScreenSwitch.setChecked(setting.isLockScreen);
        }
        // Listeners are attached after the initial states are set, so loading them saves nothing.
        temperatureSwitch.setOnCheckedChangeListener(new TemperatureCheckListener(this, isRemember));
        distanceSwitch.setOnCheckedChangeListener(new DistanceCheckListener(this, isRemember));
        timeFormatSwitch.setOnCheckedChangeListener(new TimeFormatCheckListener(this, isRemember));
        lockScreenSwitch.setOnTouchListener(new DrawerTouchListener(this));
        lockScreenSwitch.setOnCheckedChangeListener(new LockSwitchListener(this));
        notificationSwitch.setOnCheckedChangeListener(new NotificationSwitchListener(this));
        ongoingSwitch.setOnCheckedChangeListener(new OngoingSwitchListener(this));
    }

    /**
     * Shows the stored prefs, read the way they are written.
     */
    private void showSettings() {
        // These four keys hold the text true or false, so they are parsed; a missing key shows as
        // off.
        timeFormatSwitch.setChecked(Boolean.parseBoolean(PreferenceHelper.getStringKey("KEY_FORMAT_TIME_12H", getActivity())));
        temperatureSwitch.setChecked(Boolean.parseBoolean(PreferenceHelper.getStringKey("KEY_TEMPERATURE", getActivity())));
        distanceSwitch.setChecked(Boolean.parseBoolean(PreferenceHelper.getStringKey("KEY_DISTANCE", getActivity())));
        notificationSwitch.setChecked(Boolean.parseBoolean(PreferenceHelper.getStringKey("KEY_NOTIFICATION", getActivity())));
        // The ongoing and lock-screen flags are stored as real booleans and read as false when
        // absent.
        ongoingSwitch.setChecked(PreferenceHelper.getBooleanSPR("KEY_NOTIFICATION_ONGOING", getActivity()));
        lockScreenSwitch.setChecked(PreferenceHelper.getBooleanSPR("KEY_LOCK_SCREEN", getActivity()));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Another screen (the radar's menu, the lock screen) may have changed the prefs meanwhile.
        if (isRemember) {
            // setChecked calls a switch's listener only when its state changes, so showing
            // unchanged prefs again triggers nothing.
            showSettings();
        }
    }

    /**
     * Called by MainActivity with the drawer's own fragment id, once the views exist.
     */
    public void setUp(int fragmentId, DrawerLayout layout, Toolbar toolbar) {
        drawerView = getActivity().findViewById(fragmentId);
        drawerLayout = layout;
        drawerToggle = new DrawerToggle(this, getActivity(), layout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        layout.addDrawerListener(drawerToggle);
        // Posted to the layout's message queue, so the sync runs after the current pass instead of
        // inside setUp.
        layout.post(new SyncDrawerIndicatorTask(this));
        // Both casts require the host to be MainActivity; in any other activity setUp throws
        // ClassCastException.
        homeLockListener = (MainActivity) getActivity();
        ((MainActivity) getActivity()).setHomeListener(this);
    }

    @Override
    public void onLockStateChanged(boolean locked, String source) {
        // Only a real change runs the listener, so only then is the skip-once flag set.
        if (lockScreenSwitch.isChecked() != locked) {
            // Set before setChecked, because setChecked calls the change listener synchronously,
            // before it returns.
            ignoreLockSwitchChange = true;
            lockScreenSwitch.setChecked(locked);
        }
    }

    /**
     * Not cancelable, so neither back nor an outside tap can dismiss it; only one of its two
     * buttons closes it.
     */
    final void showDisableLockScreenDialog() {
        new AlertDialog.Builder(getActivity())
                .setMessage(R.string.txt_off_lock_screen)
                .setPositiveButton(R.string.txt_turn_off, new LockDisableListener(this))
                .setNegativeButton(R.string.txt_keep, new LockCancelListener(this))
                .setCancelable(false)
                .show();
    }

    /**
     * Activation through DeviceStateHelper is requested only when it reports inactive, so repeated
     * calls do not ask again.
     */
    final void enableLockScreen() {
        Toast.makeText(getActivity(), R.string.msg_lock_screen_on, Toast.LENGTH_LONG).show();
        getActivity().startService(new Intent(getActivity(), ServiceLockScreen.class));
        if (!DeviceStateHelper.getInstance().isActive(getActivity())) {
            DeviceStateHelper.getInstance().activate(getActivity());
        }
    }

    /**
     * Daily alarms at 06:00, 12:00 and 18:00; each id is also the request code of stopNotification.
     */
    final void startNotification() {
        scheduleAlarm(111, 6);
        scheduleAlarm(112, 12);
        scheduleAlarm(113, 18);
    }

    /**
     * Sets a repeating daily RTC_WAKEUP alarm at hour:00:00, leaving the milliseconds as they
     * were. Example: at 14:30, hour 12 first rings at 12:00 tomorrow and hour 18 at 18:00 today.
     */
    private void scheduleAlarm(int alarmId, int hour) {
        AlarmManager am = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        // An hour already past today first rings tomorrow.
        if (calendar.before(Calendar.getInstance())) calendar.add(Calendar.DATE, 1);
        // Distinct request codes give distinct PendingIntents, so the three alarms do not replace
        // each other.
        am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, alarmIntent(AlarmService.class, alarmId));
    }

    /**
     * Cancels by rebuilding intents with the same service class and request codes 111 to 113,
     * which is what makes them match the scheduled ones.
     */
    final void stopNotification() {
        AlarmManager am = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
        am.cancel(alarmIntent(AlarmService.class, 111));
        am.cancel(alarmIntent(AlarmService.class, 112));
        am.cancel(alarmIntent(AlarmService.class, 113));
    }

    private PendingIntent alarmIntent(Class<?> service, int requestCode) {
        // FLAG_CANCEL_CURRENT cancels any existing matching PendingIntent before creating the new
        // one.
        return PendingIntent.getService(getActivity(), requestCode, new Intent(getActivity(), service), PendingIntent.FLAG_CANCEL_CURRENT);
    }

    /**
     * Repeats NotificationService every 30 minutes from now and runs it at once.
     */
    final void showOngoingNotification() {
        AlarmManager am = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
        // Request code 0 with NotificationService keeps this alarm apart from the daily
        // AlarmService ones.
        am.setRepeating(AlarmManager.RTC_WAKEUP, Calendar.getInstance().getTimeInMillis(), AlarmManager.INTERVAL_HALF_HOUR,
                alarmIntent(NotificationService.class, 0));
        getActivity().startService(new Intent(getActivity(), NotificationService.class));
    }

    final void cancelOngoingNotification() {
        AlarmManager am = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
        am.cancel(alarmIntent(NotificationService.class, 0));
        // Also removes any notification shown under id 1122, not only the future alarms.
        NotificationManagerCompat.from(getActivity()).cancel(1122);
    }

    /**
     * Widgets show times too, so they are redrawn in the new format.
     */
    final void updateTimeFormat() {
        PermissionHelper.updateWidgets(getActivity());
    }

    @Override
    public void onClick(View v) {
        // llNavigation only keeps clicks on the drawer from reaching the page below.
        if (v.getId() == R.id.llNavigation) return;
        // Every row except llNavigation closes the drawer first, using the static layout and view
        // from setUp.
        drawerLayout.closeDrawer(drawerView);
        switch (v.getId()) {
            case R.id.llLocation:
                indexCallback.onIndexSelected(0);
                break;
            case R.id.llHome:
                indexCallback.onIndexSelected(1);
                break;
            case R.id.llWeatherRadar:
                ((MainActivity) getActivity()).openRadar();
                break;
            case R.id.llRemoveAds:
                IntentUtils.removeAds(getActivity());
                break;
            case R.id.llRate:
                IntentUtils.rateApp(getActivity());
                break;
            case R.id.llMoreApp:
                IntentUtils.showMoreApps(getActivity());
                break;
            case R.id.llShare:
                IntentUtils.shareApp(getActivity());
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate; unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        getActivity().unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }
}
