/*
 * Robolectric tests that drive the first-run SettingActivity and MainActivity's weather pager
 * against the local web API server. home() writes shared preferences and the saved address list,
 * and only then calls start(), so the activity is created with them in place. start() also
 * launches the server and advances the main looper past the pager's delayed build. temperature()
 * and waitForWeather() read a page's temperature view, while served() reads the app's own weather
 * cache to get the value that view should show.
 */
package com.dorritor.rain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.dorritor.rain.activities.SettingActivity;
import com.dorritor.rain.database.ApplicationModules;
import com.dorritor.rain.database.Preference;
import com.dorritor.rain.database.PreferenceHelper;
import com.dorritor.rain.fragments.WeatherListFragment;
import com.dorritor.rain.models.Location.Address;
import com.dorritor.rain.models.Location.Location;
import com.dorritor.rain.models.weather.WeatherEntity;
import com.dorritor.rain.radar.RadarActivity;
import com.dorritor.rain.utils.PermissionHelper;
import com.dorritor.rain.weather.CirclePageIndicator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Duration;
import java.util.Arrays;

/** First-run settings and the home screen's weather pages. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * The formatted names are the keys that temperature(), waitForWeather() and the title
     * assertions match exactly, so they must stay equal to the strings used there.
     */
    static final Address PARIS = TestSupport.place("Paris, France", 48.8566, 2.3522), OSLO = TestSupport.place("Oslo, Norway", 59.9139, 10.7522),
            CAIRO = TestSupport.place("Cairo, Egypt", 30.0444, 31.2357);
    /**
     * Application context, reset in setUp before each test.
     */
    Context ctx;


    /** A returning user's home screen: Fahrenheit, current location off, the given saved places. */
    static MainActivity home(Address... places) {
        Context ctx = RuntimeEnvironment.getApplication();
        // Marks the first-run settings as done, as SettingActivity leaves it, so the launch opens
        // the pages directly.
        PreferenceHelper.saveStringSPR("KEY_REMEMBER", "true", ctx);
        PreferenceHelper.saveStringSPR("KEY_TEMPERATURE", "true", ctx);
        PreferenceHelper.saveBooleanSPR("KEY_CURRENT_LOCATION", false, ctx);
        Preference.saveAddressList(ctx, Arrays.asList(places));
        return start(new Intent(ctx, MainActivity.class));
    }

    /**
     * Takes any intent, so the one SettingActivity forwards can be launched as it is.
     */
    static MainActivity start(Intent intent) {
        TestSupport.startServer();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // idleFor moves the paused looper's clock forward and runs the delayed posts; 1600 ms
        // leaves 600 ms past the pager's one-second delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600)); // the pager is built after 1 s
        return activity;
    }

    /** The temperature the page of that place shows ("" while loading, null without a page). */
    static String temperature(MainActivity activity, String place) {
        // Returns the first matching fragment that has a view. With mirrored ends, one place can
        // have two fragments; only the first one found is read. The match on the name is
        // case-sensitive.
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (f instanceof WeatherListFragment && f.getView() != null
                    && ((Address) f.getArguments().getSerializable("KEY_ADDRESS")).getFormatted_address().equals(place))
                return ((TextView) f.getView().findViewById(R.id.tv_temperature)).getText().toString();
        // No created WeatherListFragment carries this place yet.
        return null;
    }

    static void waitForWeather(MainActivity activity, String place) {
        // Fails with the place name as the message if no non-empty temperature appears within 10
        // s.
        assertTrue(place, TestSupport.idleUntil(() -> {
            String t = temperature(activity, place);
            return t != null && !t.isEmpty();
        }, 10000));
    }

    /** What the stand-in answered for the place, as the app cached it, in °F. */
    static String served(Address place) {
        Location l = place.getGeometry().getLocation();
        // This is the entry the app cached from the server's answer, looked up by the place's
        // coordinates.
        WeatherEntity e = ApplicationModules.getInstants().getWeatherData(RuntimeEnvironment.getApplication(), l.getLat(), l.getLng());
        // Checks that the cache returned this place's entry and not another one.
        assertEquals(l.getLat(), e.getLatitude(), 1e-6);
        // Rounds the way the page displays it, for example 57.5 becomes 58 and gives "58°F".
        return Math.round(e.getCurrently().getTemperature()) + "°F";
    }

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
    }

    @Test
    public void firstRunSetup() {
        // Saved before the settings screen runs, so the home screen it forwards to has Paris to
        // show.
        Preference.saveAddressList(ctx, Arrays.asList(PARIS, OSLO));
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.tgTemperature_setting).performClick(); // °F
        settings.findViewById(R.id.tgNotifi_settings).performClick(); // daily notifications
        // In a zone where 06:00, 12:00 and 18:00 have passed, each daily alarm must be set for
        // tomorrow rather than fire at once.
        TestSupport.inTheEvening(() -> settings.findViewById(R.id.tvDone).performClick());
        // the three daily alarms first ring at their next hour, none at once
        int later = 0;
        // Counts only alarms that repeat daily and trigger in the future. Exactly three must
        // match.
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(ctx.getSystemService(AlarmManager.class)).getScheduledAlarms())
            if (a.interval == AlarmManager.INTERVAL_DAY && a.triggerAtTime > System.currentTimeMillis()) later++;
        assertEquals(3, later);
        // Done forwards to MainActivity and finishes the settings screen.
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(settings.isFinishing());
        assertEquals("true", PreferenceHelper.getStringKey("KEY_TEMPERATURE", ctx));

        MainActivity home = start(next);
        waitForWeather(home, "Paris, France");
        assertEquals(served(PARIS), temperature(home, "Paris, France"));

        // remembered: the launcher goes straight on to the home screen
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The first run's Done left the app remembered, so a new settings screen finishes at once
        // and forwards home.
        assertTrue(again.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeWeatherPages() throws Exception {
        MainActivity home = home(PARIS, OSLO);
        waitForWeather(home, "Paris, France");
        waitForWeather(home, "Oslo, Norway");
        assertEquals(served(PARIS), temperature(home, "Paris, France"));
        assertEquals(served(OSLO), temperature(home, "Oslo, Norway"));
        // Pages are [ad mirror, Paris, Oslo, ad, Paris mirror], and the pager opens on page 1.
        assertEquals("Paris, France", home.titleView.getText().toString());
        home.viewPager.setCurrentItem(2);
        assertEquals("Oslo, Norway", home.titleView.getText().toString());

        // refresh asks the stand-in again although the cached answer is fresh
        Location oslo = OSLO.getGeometry().getLocation();
        long before = ApplicationModules.getInstants().getWeatherData(ctx, oslo.getLat(), oslo.getLng()).getUpdatedTime();
        // Lets the clock move on, so a refreshed entry's updated time is strictly greater than
        // before.
        Thread.sleep(5);
        // Clicks refresh on every created Oslo page that has the refresh view. Here Oslo sits only
        // on page 2.
        for (Fragment f : home.getSupportFragmentManager().getFragments())
            if (f instanceof WeatherListFragment && f.getView() != null && f.getView().findViewById(R.id.tv_refresh) != null
                    && "Oslo, Norway".equals(((Address) f.getArguments().getSerializable("KEY_ADDRESS")).getFormatted_address()))
                f.getView().findViewById(R.id.tv_refresh).performClick();
        // Passes only once the refresh has written a newer entry into the cache.
        assertTrue(TestSupport.idleUntil(() -> ApplicationModules.getInstants()
                .getWeatherData(ctx, oslo.getLat(), oslo.getLng()).getUpdatedTime() > before, 10000));
    }

    @Test
    public void pagesMapToAddressesWithMirroredEnds() {
        MainActivity home = home(PARIS, OSLO, CAIRO); // + the ad entry: pages 0..5
        // The lowercase name still selects Cairo, so the lookup ignores case. Cairo is page 3 of
        // [ad mirror, Paris, Oslo, Cairo, ad, Paris mirror].
        home.selectAddress("cairo, egypt");
        assertEquals(3, home.viewPager.getCurrentItem());
        assertEquals("Cairo, Egypt", home.titleView.getText().toString());
        home.openRadar();
        Location cairo = CAIRO.getGeometry().getLocation();
        Intent radar = shadowOf(home).getNextStartedActivity();
        assertEquals(RadarActivity.class.getName(), radar.getComponent().getClassName());
        // The radar gets the id built from the current page's coordinates.
        assertEquals(PermissionHelper.buildAddressId(cairo.getLat(), cairo.getLng()), radar.getStringExtra("ADDRESS_ID"));

        // page 0 repeats the ad entry; a swipe ending there wraps to the ad entry's own page
        CirclePageIndicator indicator = home.findViewById(R.id.indicatorHome);
        // Jumps without a smooth scroll, so the page changes at once.
        home.viewPager.setCurrentItem(0, false);
        assertEquals(home.getString(R.string.txt_advertisement), home.titleView.getText().toString());
        // State 0 is the idle state, where the indicator wraps. With 6 pages, page 0 goes to 6 − 2
        // = 4, and page 5 goes to 1.
        indicator.onPageScrollStateChanged(0);
        assertEquals(4, home.viewPager.getCurrentItem());
        // the page after the ad entry repeats the first place and wraps to page 1
        home.viewPager.setCurrentItem(5, false);
        assertEquals("Paris, France", home.titleView.getText().toString());
        indicator.onPageScrollStateChanged(0);
        assertEquals(1, home.viewPager.getCurrentItem());
    }
}
