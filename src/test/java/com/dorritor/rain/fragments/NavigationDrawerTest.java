/*
 * Drives the home screen's navigation drawer under Robolectric and checks what its rows and
 * switches do. setUp grants overlays and starts the home activity through ForecastTest. Every
 * interaction then goes through idle, which steps the drawer's scroll and runs the main looper, so
 * drawer state and preferences are settled before anything is asserted. click returns the next
 * activity the click started, so share and rate rows can be checked by their intents. tap sends a
 * real down/up touch pair instead of performClick, which the lock switch needs for its change to
 * count as the user's.
 */
package com.dorritor.rain.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dorritor.rain.MainActivity;
import com.dorritor.rain.R;
import com.dorritor.rain.database.PreferenceHelper;
import com.dorritor.rain.service.NotificationService;
import com.dorritor.rain.service.ServiceLockScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class NavigationDrawerTest {
    MainActivity activity;

    @Before
    public void setUp() {
        // Granted first: with overlays denied, the home lock row opens the overlay settings page
        // instead of switching on, as LockAndNotificationTest shows.
        ShadowSettings.setCanDrawOverlays(true);
        activity = ForecastTest.startHome();
    }

    /** Runs the queued work; the drawer slides only as frames are drawn, so its scroll is stepped here. */
    void idle() {
        // Twenty rounds of 30 ms advance the clock by 600 ms in all, with a scroll step between
        // each, so the drawer animation can run to its end.
        for (int i = 0; i < 20; i++) {
            NavigationDrawerFragment.drawerLayout.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
        }
    }

    Intent click(int id) {
        activity.findViewById(id).performClick();
        idle();
        // Returns null if the click started no activity, so callers that read the intent must
        // click a row that launches one.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** A finger tap, so the drawer's touch listener marks the change as the user's. */
    void tap(int id) {
        View v = activity.findViewById(id);
        // Down at time 0 and up at time 10, both at (1, 1), so the pair reads as a tap and not a
        // drag.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
    }

    boolean drawerOpen() {
        return NavigationDrawerFragment.drawerLayout.isDrawerOpen(GravityCompat.START);
    }

    int homeLockIcon() {
        // Reads the resource id the drawable was built from, so assertions can compare it with
        // R.drawable ids.
        return shadowOf(((ImageView) activity.findViewById(R.id.iv_lock_home)).getDrawable()).getCreatedFromResId();
    }

    void answerDialog(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    @Test
    public void drawerOpensFromMenuIconRowsActTogglesWritePrefsBackCloses() {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The menu icon has no id to look it up by, so each ImageButton child of the toolbar is
        // clicked.
        for (int i = 0; i < toolbar.getChildCount(); i++)
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        idle();
        assertTrue(drawerOpen());
        assertTrue(((TextView) activity.findViewById(R.id.tv_version)).getText().toString().endsWith("1.0"));
        assertTrue(((ToggleButton) activity.findViewById(R.id.tgTemperature)).isChecked());
        assertFalse(((ToggleButton) activity.findViewById(R.id.tg_time_format_menu)).isChecked());

        assertEquals(Intent.ACTION_CHOOSER, click(R.id.llShare).getAction());
        Intent rate = click(R.id.llRate);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.dorritor.rain", rate.getDataString());

        click(R.id.tgTemperature);
        // The temperature setting is stored as a string and read with getStringKey, unlike the
        // ongoing flag, which is read as a boolean.
        assertEquals("false", PreferenceHelper.getStringKey("KEY_TEMPERATURE", activity));
        click(R.id.tg_alarm);
        assertEquals("true", PreferenceHelper.getStringKey("KEY_NOTIFICATION", activity));
        // One toggle schedules three alarms at once; LockAndNotificationTest shows they carry
        // request codes 111, 112 and 113.
        assertEquals(3, shadowOf(activity.getSystemService(android.app.AlarmManager.class)).getScheduledAlarms().size());
        click(R.id.tg_notifi_ongoing);
        assertTrue(PreferenceHelper.getBooleanSPR("KEY_NOTIFICATION_ONGOING", activity));
        assertEquals(NotificationService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());

        // Reopened explicitly, so the back press is tested against an open drawer whatever the row
        // clicks left it in.
        NavigationDrawerFragment.drawerLayout.openDrawer(GravityCompat.START);
        idle();
        ForecastTest.back(activity);
        idle();
        assertFalse(drawerOpen());
    }

    @Test
    public void lockSwitchAndHomeLockIconFollowEachOther() {
        activity.sendBroadcast(new Intent("com.dorritor.rain.unlock")); // the lock screen's Done, nothing changed
        idle();
        // Turning the switch on needs no dialog: the preference, the home icon and the started
        // ServiceLockScreen all follow at once.
        tap(R.id.tg_lock_screen);
        assertTrue(PreferenceHelper.getBooleanSPR("KEY_LOCK_SCREEN", activity));
        assertEquals(R.drawable.ic_lock_home, homeLockIcon());
        assertEquals(ServiceLockScreen.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());

        // While locked, the home row asks first; the positive answer turns the lock off and also
        // unchecks the drawer switch, keeping the two views in step.
        click(R.id.ll_lock_home);
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        assertFalse(PreferenceHelper.getBooleanSPR("KEY_LOCK_SCREEN", activity));
        assertFalse(((ToggleButton) activity.findViewById(R.id.tg_lock_screen)).isChecked());

        // While unlocked, the same row turns the lock back on without a dialog, and the drawer
        // switch follows.
        click(R.id.ll_lock_home);
        assertTrue(((ToggleButton) activity.findViewById(R.id.tg_lock_screen)).isChecked());
        // after the home change a tap on the switch still asks before turning off
        tap(R.id.tg_lock_screen);
        // Negative cancels, leaving the switch checked and the home icon locked.
        answerDialog(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(((ToggleButton) activity.findViewById(R.id.tg_lock_screen)).isChecked());
        assertEquals(R.drawable.ic_lock_home, homeLockIcon());
        tap(R.id.tg_lock_screen);
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        assertFalse(PreferenceHelper.getBooleanSPR("KEY_LOCK_SCREEN", activity));
        assertEquals(R.drawable.ic_unlock_home, homeLockIcon());
    }
}
