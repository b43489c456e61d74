/*
 * Covers the lock screen overlay and the two notifications, the ongoing one and the daily one,
 * through MainActivity controls, broadcasts, services and alarms. setUp starts the local server,
 * saves Paris as the only place, sets the temperature setting to "false" and opens the home
 * screen. Tests then press home toggles, broadcast screen-on or build services directly. overlay
 * creates a LockScreen service and takes the last view added to its window manager as the page;
 * started and alarms find started services and live alarms by component class. Weather text is
 * checked against the cached Paris entry through PermissionHelper.toCelsius, not against a fixed
 * temperature.
 */
package com.dorritor.rain.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.*;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.*;

import com.dorritor.rain.*;
import com.dorritor.rain.database.*;
import com.dorritor.rain.models.Location.*;
import com.dorritor.rain.models.weather.*;
import com.dorritor.rain.utils.PermissionHelper;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.*;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;

import java.util.*;

/** The lock screen and the two notifications. */
@RunWith(RobolectricTestRunner.class)
public class LockAndNotificationTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    private ActivityController<MainActivity> homeScreen;
    private MainActivity home;
    private ShadowWindowManagerImpl windows;
    private LockScreen lock;

    @Before
    public void setUp() {
        TestSupport.startServer();
        PreferenceHelper.saveStringSPR("KEY_REMEMBER", "true", app);
        // "false" is the value the drawer writes when its temperature toggle is switched off; with
        // it, the expected texts below are in °C.
        PreferenceHelper.saveStringSPR("KEY_TEMPERATURE", "false", app);
        Address paris = new Address("Paris, France", false);
        paris.setGeometry(new Geometry(new Location(48.8566, 2.3522)));
        Preference.saveAddressList(app, Collections.singletonList(paris));
        homeScreen = Robolectric.buildActivity(MainActivity.class).setup();
        home = homeScreen.get();
    }

    private Intent started(Class<?> service) {
        // Returns the first service started under that class since the last clear, or null if
        // there is none.
        for (Intent intent : shadowOf(app).getAllStartedServices())
            if (intent.getComponent().getClassName().equals(service.getName())) return intent;
        return null;
    }

    private boolean locked() {
        return PreferenceHelper.getBooleanSPR("KEY_LOCK_SCREEN", app);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private View overlay() {
        lock = Robolectric.buildService(LockScreen.class).create().get();
        windows = Shadow.extract(lock.getSystemService(Context.WINDOW_SERVICE));
        // The newest view is taken, because overlay can run several times in one test and each
        // LockScreen adds its own page.
        return windows.getViews().get(windows.getViews().size() - 1);
    }

    /** The page shows the weather fetched for Paris, as the app cached it. */
    private boolean showsParisWeather(View page) {
        WeatherEntity w = ApplicationModules.getInstants().getWeatherData(app, 48.8566, 2.3522);
        // Needs an update time above 0 and the cached temperature rounded through toCelsius, for
        // example a cached 50 shown as "10°C", as in the fresh-weather test below.
        return w != null && w.getUpdatedTime() > 0 && text(page, R.id.tv_temperature_lock)
                .equals(Math.round(PermissionHelper.toCelsius(w.getCurrently().getTemperature())) + "°C");
    }

    private void screenOn() {
        // Earlier starts are cleared, so started() sees only what this screen-on caused.
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void lockScreenOnFromTheHomeIconShowsTheWeatherOnScreenOnAndOff() {
        View lock = home.findViewById(R.id.ll_lock_home);
        ImageView icon = (ImageView) home.findViewById(R.id.iv_lock_home);
        // Denied first, so the home lock click asks for the overlay settings page and does not
        // switch on.
        ShadowSettings.setCanDrawOverlays(false);
        lock.performClick();
        ShadowActivity.IntentForResult ask = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, ask.intent.getAction());
        assertFalse(locked());
        ShadowSettings.setCanDrawOverlays(true);
        // Once overlays are allowed, an OK result finishes switching on; the result needs no data.
        shadowOf(home).receiveResult(ask.intent, Activity.RESULT_OK, null);
        assertTrue(locked());
        assertEquals(R.drawable.ic_lock_home, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals(1010, shadowOf(home).getLastRequestedPermission().requestCode);
        // ServiceLockScreen is built from the exact intent the home started; it is destroyed
        // before the last screen-on, which then starts no LockScreen.
        ServiceController<ServiceLockScreen> keeper = Robolectric.buildService(ServiceLockScreen.class, started(ServiceLockScreen.class)).create();

        screenOn();
        assertNotNull(started(LockScreen.class));
        View page = overlay();
        // The fetch for Paris is asynchronous, so this waits, bounded by 10000, until the page
        // shows it.
        assertTrue(TestSupport.idleUntil(() -> showsParisWeather(page), 10000));
        assertEquals("Paris, France", text(page, R.id.tv_address_lock));
        // Unlock removes the page from the window manager.
        page.findViewById(R.id.iv_unlock).performClick();
        assertFalse(windows.getViews().contains(page));

        // While locked, the home icon asks before turning off, and the setting stays on until the
        // positive answer.
        lock.performClick();
        assertTrue(locked());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(locked());
        assertEquals(R.drawable.ic_unlock_home, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals(ServiceLockScreen.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        keeper.destroy();
        screenOn();
        assertNull(started(LockScreen.class));
    }

    @Test
    public void lockScreenNamesThePlaceItFetchedNotTheOneSavedLast() {
        ShadowSettings.setCanDrawOverlays(true);
        WeatherEntity stale = PermissionHelper.parseWeatherEntity("{currently:{temperature:-40,summary:Clear,icon:clear-day}}");
        ApplicationModules.getInstants().saveWeatherData(app, 48.8566, 2.3522, stale); // Paris's is old: fetched again
        WeatherEntity other = PermissionHelper.parseWeatherEntity("{currently:{temperature:-40,summary:Clear,icon:clear-day}}");
        other.setAddressFormatted("Reykjavik, Iceland");
        other.setUpdatedTime(System.currentTimeMillis());
        // Reykjavik is saved last, with a name and a current time, yet the page must still name
        // Paris, the saved place, once its fetch is done.
        ApplicationModules.getInstants().saveWeatherData(app, 64.1466, -21.9426, other);
        View page = overlay();
        assertTrue(TestSupport.idleUntil(() -> showsParisWeather(page), 10000));
        assertEquals("Paris, France", text(page, R.id.tv_address_lock));
    }

    @Test
    public void lockScreenShowsThePlacesFreshWeatherNotTheOneSavedLast() {
        ShadowSettings.setCanDrawOverlays(true);
        WeatherEntity fresh = PermissionHelper.parseWeatherEntity("{currently:{temperature:50,summary:Clear,icon:clear-day}}");
        fresh.setAddressFormatted("Paris, France");
        fresh.setUpdatedTime(System.currentTimeMillis());
        ApplicationModules.getInstants().saveWeatherData(app, 48.8566, 2.3522, fresh); // Paris's is new: not fetched
        WeatherEntity other = PermissionHelper.parseWeatherEntity("{currently:{temperature:-40,summary:Clear,icon:clear-day}}");
        other.setAddressFormatted("Reykjavik, Iceland");
        // One millisecond later than Paris, so Reykjavik's entry is strictly the newest.
        other.setUpdatedTime(System.currentTimeMillis() + 1);
        ApplicationModules.getInstants().saveWeatherData(app, 64.1466, -21.9426, other);
        View page = overlay();
        // Paris's entry is not fetched again, so a single idle is enough; a cached 50 is shown as
        // "10°C".
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("10°C", text(page, R.id.tv_temperature_lock));
        assertEquals("Paris, France", text(page, R.id.tv_address_lock));
    }

    @Test
    public void lockScreenOpensTheAppSharesRatesAndStops() {
        ShadowSettings.setCanDrawOverlays(true);
        homeScreen.pause();
        int[] controls = {R.id.iv_camera_lock, R.id.iv_share_details_lock, R.id.iv_rate_details_lock, R.id.ll_weather_lock};
        // Each string is matched within the started intent's toUri(0) form: the MainActivity
        // component for camera and weather, the chooser action for share, the store link for rate.
        String[] opens = {"/.MainActivity;", "CHOOSER", "market://details?id=com.dorritor.rain#", "/.MainActivity;"};
        for (int i = 0; i < 4; i++) {
            // A fresh overlay for each control, because every click removes the page and stops the
            // service.
            View page = overlay();
            page.findViewById(controls[i]).performClick();
            assertFalse(windows.getViews().contains(page));
            assertTrue(shadowOf(lock).isStoppedBySelf());
            assertTrue(shadowOf(app).getNextStartedActivity().toUri(0).contains(opens[i]));
        }
    }

    @Test
    public void noLockScreenDuringACallOrWithTheSettingOff() {
        // The receiver is called directly for three cases: a call in progress, the setting off,
        // and neither.
        ReceiverLockScreen receiver = new ReceiverLockScreen();
        Intent screenOn = new Intent(Intent.ACTION_SCREEN_ON);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        PreferenceHelper.saveBooleanSPR("KEY_LOCK_SCREEN", true, app);
        // An off-hook call blocks the lock screen even with the setting on.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        receiver.onReceive(app, screenOn);
        assertNull(started(LockScreen.class));

        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        PreferenceHelper.saveBooleanSPR("KEY_LOCK_SCREEN", false, app);
        receiver.onReceive(app, screenOn);
        assertNull(started(LockScreen.class));

        PreferenceHelper.saveBooleanSPR("KEY_LOCK_SCREEN", true, app);
        // Only with no call and the setting on is LockScreen started.
        receiver.onReceive(app, screenOn);
        assertNotNull(started(LockScreen.class));
    }

    private List<ShadowAlarmManager.ScheduledAlarm> alarms(Class<?> service) {
        List<ShadowAlarmManager.ScheduledAlarm> found = new ArrayList<>();
        // Cancelled pending intents are skipped, so an alarm cancelled by switching a toggle off
        // counts as gone.
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms())
            if (!shadowOf(a.operation).isCanceled() && shadowOf(a.operation).getSavedIntent().getComponent().getClassName().equals(service.getName()))
                found.add(a);
        return found;
    }

    private Currently now() {
        // Throws NullPointerException if no Paris entry is cached, so callers use it only after
        // posted has waited for the fetch.
        return ApplicationModules.getInstants().getWeatherData(app, 48.8566, 2.3522).getCurrently();
    }

    private Notification posted(int id) {
        // Waits, bounded by 10000, for the id; if it never appears, null is returned and the
        // caller's next access fails.
        TestSupport.idleUntil(() -> shadowOf(manager).getNotification(id) != null, 10000);
        return shadowOf(manager).getNotification(id);
    }

    @Test
    public void ongoingTemperatureNotification() {
        home.findViewById(R.id.tg_notifi_ongoing).performClick();
        // Switching on schedules one alarm; the service is then run by hand rather than waiting
        // for that alarm.
        assertEquals(1, alarms(NotificationService.class).size());
        Robolectric.buildIntentService(NotificationService.class).create().handleIntent();
        Notification n = posted(1122);
        // FLAG_NO_CLEAR must be set, so clearing all notifications does not remove it.
        assertTrue((n.flags & Notification.FLAG_NO_CLEAR) != 0);
        // The notification's RemoteViews are inflated into a throwaway FrameLayout so that its
        // text views can be read.
        View content = n.contentView.apply(app, new FrameLayout(app));
        assertEquals("Paris, France", ((TextView) content.findViewById(R.id.tv_address_second)).getText().toString());
        assertTrue(((TextView) content.findViewById(R.id.tv_temperature_second)).getText().toString()
                .startsWith(Math.round(PermissionHelper.toCelsius(now().getTemperature())) + "°C ("));

        home.findViewById(R.id.tg_notifi_ongoing).performClick();
        // Switching off cancels the notification and its alarm together.
        assertNull(shadowOf(manager).getNotification(1122));
        assertEquals(0, alarms(NotificationService.class).size());
    }

    @Test
    public void dailyWeatherNotification() {
        // The toggle is clicked inside TestSupport.inTheEvening, and each of the three alarms must
        // still lie in the future.
        TestSupport.inTheEvening(() -> home.findViewById(R.id.tg_alarm).performClick());
        List<ShadowAlarmManager.ScheduledAlarm> daily = alarms(AlarmService.class);
        Set<Integer> codes = new HashSet<>();
        for (ShadowAlarmManager.ScheduledAlarm a : daily) {
            codes.add(shadowOf(a.operation).getRequestCode());
            assertTrue(a.triggerAtTime > System.currentTimeMillis()); // at its next hour, not at once
        }
        // A set, so the three request codes match whatever order the alarms are listed in.
        assertEquals(new HashSet<>(Arrays.asList(111, 112, 113)), codes);
        // AlarmService runs with the saved intent of the second alarm in the list, as if that
        // alarm had fired.
        Robolectric.buildIntentService(AlarmService.class, shadowOf(daily.get(1).operation).getSavedIntent()).create().handleIntent();
        Notification n = posted(1100);
        assertEquals("Paris, France", n.extras.getString(Notification.EXTRA_TITLE));
        // The title is the place, and the text is the rounded Celsius temperature followed by the
        // summary in brackets.
        assertEquals(Math.round(PermissionHelper.toCelsius(now().getTemperature())) + "°C (" + now().getSummary() + ")",
                n.extras.getString(Notification.EXTRA_TEXT));

        home.findViewById(R.id.tg_alarm).performClick();
        assertEquals(0, alarms(AlarmService.class).size());
    }

    @Test
    public void belowZeroCelsiusGivesTheNegativeIconLevel() {
        WeatherEntity cold = PermissionHelper.parseWeatherEntity("{currently:{temperature:23,summary:Clear,icon:clear-day}}");
        // Saved with the current time as its update, like the fresh Paris entry in the lock screen
        // test, which was not fetched again.
        cold.setUpdatedTime(System.currentTimeMillis());
        ApplicationModules.getInstants().saveWeatherData(app, 48.8566, 2.3522, cold);
        // Set straight in preferences, without the home toggle, and the service is then run by
        // hand.
        PreferenceHelper.saveBooleanSPR("KEY_NOTIFICATION_ONGOING", true, app);
        Robolectric.buildIntentService(NotificationService.class).create().handleIntent();
        assertEquals(65, posted(1122).iconLevel);
    }
}
