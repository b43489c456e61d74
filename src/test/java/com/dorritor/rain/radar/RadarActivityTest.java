/*
 * Tests the radar screen opened from the home page, from its launch intent to the result it hands
 * back. setUp saves two places and the CLOUDS layer, builds MainActivity, turns the pager to the
 * second city and opens the radar. RadarActivity is then built from the intent the home started
 * for a result. Assertions read the WebView's last loaded URL, whose query carries the layer,
 * lat/lng and frame. homePageAfterReturn moves the home pager away and then feeds the radar's
 * result back, so the page that comes back shows which place the result names.
 */
package com.dorritor.rain.radar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.dorritor.rain.MainActivity;
import com.dorritor.rain.R;
import com.dorritor.rain.TestSupport;
import com.dorritor.rain.database.Preference;
import com.dorritor.rain.database.PreferenceHelper;
import com.dorritor.rain.models.Location.Address;
import com.dorritor.rain.utils.PermissionHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class RadarActivityTest {
    MainActivity home;
    ShadowActivity.IntentForResult started;
    RadarActivity activity;


    @Before
    public void setUp() {
        TestSupport.startServer();
        Context ctx = RuntimeEnvironment.getApplication();
        PreferenceHelper.saveStringSPR("KEY_REMEMBER", "true", ctx);
        Preference.saveAddressList(ctx, Arrays.asList(TestSupport.place("Paris, France", 48.8566, 2.3522), TestSupport.place("Oslo, Norway", 59.9139, 10.7522)));
        PreferenceHelper.saveRadarType("CLOUDS", ctx);
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Two seconds leaves room beyond that delay before the pager is used.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the pager is built a second after the start
        // Oslo is the second saved place, so the radar should load lat 59.9139 and lng 10.7522.
        home.getViewPager().setCurrentItem(2); // the page of the second city
        home.openRadar();
        started = shadowOf(home).getNextStartedActivityForResult();
        activity = Robolectric.buildActivity(RadarActivity.class, started.intent).setup().get();
    }

    /** The home page shown once the radar's result is back, from another page. */
    int homePageAfterReturn() {
        // Page 1 first, so a result that left the pager alone would return 1 and not 2.
        home.getViewPager().setCurrentItem(1);
        // Passes the radar's own result code and intent just as the radar set them.
        shadowOf(home).receiveResult(started.intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        return home.getViewPager().getCurrentItem();
    }

    String url() {
        return shadowOf((WebView) activity.findViewById(R.id.web_view_radar)).getLastLoadedUrl();
    }

    String title() {
        return ((TextView) activity.findViewById(R.id.tv_type_radar)).getText().toString();
    }

    void click(int id) {
        activity.findViewById(id).performClick();
    }

    @Test
    public void radarLoadsPlaceAndLayerAndBackLandsOnItsPage() {
        assertEquals(888, started.requestCode);
        assertTrue(url(), url().contains("layer=CLOUDS") && url().contains("lat=59.9139&lng=10.7522"));
        assertEquals("Clouds", title());
        assertEquals("Oslo, Norway", ((TextView) activity.findViewById(R.id.tv_address_radar)).getText().toString());

        // Opens the layer menu; its entries are TextViews in the first child of the menu frame and
        // are found by their label.
        click(R.id.btn_drop_menu_radar);
        ViewGroup menu = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.fr_drop_menu_radar)).getChildAt(0);
        for (int i = 0; i < menu.getChildCount(); i++)
            if (((TextView) menu.getChildAt(i)).getText().toString().equals("Wind"))
                menu.getChildAt(i).performClick();
        // Only the layer changes; the place stays at Oslo.
        assertTrue(url(), url().contains("layer=WIND") && url().contains("lat=59.9139"));
        assertEquals("Wind", title());
        // The choice is written through the same PreferenceHelper key that setUp used to make
        // CLOUDS the starting layer.
        assertEquals("WIND", PreferenceHelper.getRadarType(activity));


        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // Back still hands the home the radar's place, so the pager returns from page 1 to Oslo's
        // page 2.
        assertEquals(2, homePageAfterReturn());
    }

    @Test
    public void pickedPlaceReloadsAndDrawerHomeReturnsOpenedPlace() {
        click(R.id.tv_address_radar);
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The picker's result holds only a formatted address that matches the first saved place;
        // the reload must show its coordinates and keep the CLOUDS layer.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("KEY_FORMATTED_ADDRESS", "Paris, France"));
        assertTrue(url(), url().contains("lat=48.8566&lng=2.3522") && url().contains("layer=CLOUDS"));
        assertEquals("Paris, France", ((TextView) activity.findViewById(R.id.tv_address_radar)).getText().toString());

        // Home in the radar's drawer finishes it; the result names the place the radar was opened
        // for, not Paris, which was picked afterwards.
        click(R.id.llHome);
        assertTrue(activity.isFinishing());
        assertEquals(2, homePageAfterReturn()); // the place it was opened for
    }

    @Test
    public void resumingAfterTheHomeScreenExitedReturnsTheResult() {
        // A second radar is built from the same intent and paused, so that its resume runs while
        // the flag below is set.
        ActivityController<RadarActivity> radar = Robolectric.buildActivity(RadarActivity.class, started.intent).setup().pause();
        // Reset in finally, so other tests see the flag cleared even if resume throws.
        MainActivity.closed = true; // as the home screen's exit leaves it
        try {
            radar.resume();
        } finally {
            MainActivity.closed = false;
        }
        assertTrue(radar.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(radar.get()).getResultCode());
    }

    @Test
    public void framesStopAtBothEnds() {
        // The radar opens on its latest frame, so next leaves the URL as it is.
        String latest = url();
        click(R.id.iv_next_radar);
        assertEquals(latest, url());
        String last = latest;
        // With FRAME_COUNT frames the opening frame is FRAME_COUNT - 1, so FRAME_COUNT - 1 steps
        // back each change the URL and end on frame 0; one step further changes nothing, and next
        // from 0 gives frame 1.
        for (int i = 1; i < RadarPresenter.FRAME_COUNT; i++) {
            click(R.id.iv_previous_radar);
            assertNotEquals(last, url());
            last = url();
        }
        click(R.id.iv_previous_radar);
        assertEquals(last, url());
        assertTrue(last, last.contains("frame=0") && last.contains("lat=59.9139"));
        click(R.id.iv_next_radar);
        assertTrue(url(), url().contains("frame=1"));
    }
}
