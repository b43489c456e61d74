/*
 * Robolectric tests of MainActivity's back key, its exit dialog with the never-show-again box, and
 * an offline start. The home screens come from HomeTest.home, so the preferences and server setup
 * are the same. back() and press() each drain the main looper after acting, so the pops and
 * dialogs they cause have happened before the next assertion. setOnline() swaps the active network
 * that the shadow ConnectivityManager reports.
 */
package com.dorritor.rain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;

import com.dorritor.rain.fragments.HourlyFragment;
import com.dorritor.rain.fragments.WeatherListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

/** Leaving the app and working offline. */
@RunWith(RobolectricTestRunner.class)
public class LeaveAndOfflineTest {

    static void back(MainActivity activity) {
        // Only the key-down event is sent, and that is enough for the activity to act.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void press(android.support.v7.app.AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void setOnline(boolean online) {
        Context ctx = RuntimeEnvironment.getApplication();
        // Offline means no active network at all. Online is a connected Wi-Fi network.
        shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(online
                ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
                : null);
    }

    @Test
    public void leaveTheApp() {
        MainActivity home = HomeTest.home(HomeTest.PARIS, HomeTest.OSLO);
        HomeTest.waitForWeather(home, "Paris, France");

        // back from a pushed screen returns to the pages, without the exit dialog
        for (Fragment f : home.getSupportFragmentManager().getFragments())
            if (f instanceof WeatherListFragment && f.getView() != null && f.getUserVisibleHint())
                f.getView().findViewById(R.id.tv_hourly).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.hourlyFragment instanceof HourlyFragment);
        assertEquals(1, home.getSupportFragmentManager().getBackStackEntryCount());
        // With a back-stack entry present, back only pops it and shows the pager again.
        back(home);
        assertEquals(0, home.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals(View.VISIBLE, home.viewPager.getVisibility());
        assertNull(home.exitDialog);
        assertFalse(home.isFinishing());

        // With the stack empty, back opens the exit dialog instead.
        back(home);
        assertTrue(home.exitDialog.isShowing());
        assertTrue(home.exitDialog.findViewById(R.id.ll_ads_container_exit) != null);
        press(home.exitDialog, DialogInterface.BUTTON_POSITIVE);
        // The extra 200 ms lets any delayed step after the click run before checking finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(home.isFinishing());
    }

    @Test
    public void neverShowAgainBoxDecidesTheNextBack() {
        MainActivity home = HomeTest.home(HomeTest.PARIS);
        back(home);
        CheckBox box = home.exitDialog.findViewById(R.id.cb_never_show_again);
        box.performClick(); // ticked
        // Two clicks leave the box unticked, so dismissing does not suppress later dialogs.
        box.performClick(); // unticked again: the dialog still comes
        press(home.exitDialog, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(home.exitDialog.isShowing());
        back(home);
        assertTrue(home.exitDialog.isShowing());

        box = home.exitDialog.findViewById(R.id.cb_never_show_again);
        box.performClick(); // ticked
        press(home.exitDialog, DialogInterface.BUTTON_NEGATIVE);
        // Ticking and dismissing does not finish the activity; only the next back does.
        assertFalse(home.isFinishing());
        back(home);
        assertTrue(home.isFinishing());
        // exitDialog still refers to the dismissed dialog, which shows that no new one was opened.
        assertFalse(home.exitDialog.isShowing()); // no new dialog
    }

    @Test
    public void offline() {
        // Set before launch, so the network dialog appears as the activity starts.
        setOnline(false);
        MainActivity home = HomeTest.home(HomeTest.PARIS);
        assertTrue(home.networkDialog.isShowing());
        press(home.networkDialog, DialogInterface.BUTTON_POSITIVE);
        // The positive button opens Wi-Fi settings for a result.
        Intent wifi = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_WIFI_SETTINGS, wifi.getAction());
        // The Paris page exists but shows an empty temperature, because nothing could load.
        assertEquals("", HomeTest.temperature(home, "Paris, France"));

        // back from the Wi-Fi settings, online: the pages load
        setOnline(true);
        // Result code 0 is RESULT_CANCELED, and the pages still load, so the reload does not
        // depend on the code.
        shadowOf(home).receiveResult(wifi, 0, null);
        assertFalse(home.networkDialog.isShowing());
        HomeTest.waitForWeather(home, "Paris, France");

        // the connectivity receiver builds the pages again as well
        PagerAdapter before = home.viewPager.getAdapter();
        home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // A new adapter instance shows the pager was built again.
        assertNotSame(before, home.viewPager.getAdapter());
        HomeTest.waitForWeather(home, "Paris, France");
    }
}
