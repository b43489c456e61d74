/*
 * Robolectric tests of the hourly and daily forecast lists opened from the Paris page, the
 * drawer's unit toggles, the per-place cache of a day's hours and the offline toast.
 * HourlyAdapter's conversions are also tested directly on parsed JSON. Each test starts from
 * startHome() through setUp. page() waits until the daily rows exist, open() clicks a link and
 * waits for its list, and text() renders a row straight from the adapter. Because text() builds a
 * fresh row each call, it always reflects the current unit flags, with no layout needed.
 */
package com.dorritor.rain.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dorritor.rain.MainActivity;
import com.dorritor.rain.R;
import com.dorritor.rain.TestSupport;
import com.dorritor.rain.adapters.HourlyAdapter;
import com.dorritor.rain.database.Preference;
import com.dorritor.rain.database.PreferenceHelper;
import com.dorritor.rain.models.Location.Address;
import com.dorritor.rain.models.Location.Geometry;
import com.dorritor.rain.models.Location.Location;
import com.dorritor.rain.models.weather.DataDay;
import com.dorritor.rain.models.weather.DataHour;
import com.dorritor.rain.models.weather.WeatherEntity;
import com.dorritor.rain.utils.PermissionHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ForecastTest {
    /**
     * The home screen started for this test.
     */
    MainActivity activity;

    /** The home screen with Paris saved, units °F, mph and 24 h. */
    static MainActivity startHome() {
        TestSupport.startServer();
        Context ctx = RuntimeEnvironment.getApplication();
        PreferenceHelper.saveStringSPR("KEY_REMEMBER", "true", ctx);
        PreferenceHelper.saveStringSPR("KEY_TEMPERATURE", "true", ctx);
        PreferenceHelper.saveStringSPR("KEY_DISTANCE", "true", ctx);
        PreferenceHelper.saveStringSPR("KEY_FORMAT_TIME_12H", "false", ctx);
        Address paris = new Address("Paris, France", false);
        paris.setGeometry(new Geometry(new Location(48.8566, 2.3522)));
        Preference.saveAddressList(ctx, Collections.singletonList(paris));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Two seconds clears the one-second delay with room to spare.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the pager is built a second after the start
        return activity;
    }

    @Before
    public void setUp() {
        activity = startHome();
    }

    /** The page of Paris, once its weather came from the stand-in. */
    View page() {
        // Daily rows appear only once the page's weather has loaded, within 10 s.
        assertTrue(TestSupport.idleUntil(() -> activity.findViewById(R.id.ll_daily) != null
                && ((ViewGroup) activity.findViewById(R.id.ll_daily)).getChildCount() > 0, 10000));
        return activity.findViewById(R.id.ll_daily);
    }

    /**
     * A given link view is clicked and linkId is ignored. Otherwise linkId is looked up from the
     * page's root. The wait's outcome is not checked, so the result may be null.
     */
    ListView open(int linkId, View link, int listId) {
        (link != null ? link : page().getRootView().findViewById(linkId)).performClick();
        TestSupport.idleUntil(() -> activity.findViewById(listId) != null, 10000);
        return activity.findViewById(listId);
    }

    static void back(MainActivity activity) {
        // Calls onKeyDown directly, where LeaveAndOfflineTest dispatches the event.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(ListView list, int row, int id) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void hourlyListFollowsTheDrawerUnitToggles() {
        ListView list = open(R.id.tv_hourly, null, R.id.lvHour);
        // At least a day's worth of hourly rows.
        assertTrue(list.getAdapter().getCount() >= 24);
        DataHour hour = (DataHour) list.getAdapter().getItem(0);
        assertEquals(Math.round(hour.getTemperature()) + "°F", text(list, 0, R.id.tv_item_temperature));
        assertTrue(text(list, 0, R.id.tv_item_wind).endsWith(" mph"));
        assertTrue(text(list, 0, R.id.tv_item_time).matches("\\d\\d:00"));

        // The three toggles switch °F to °C, mph to km/h and 24-hour to 12-hour. The open list's
        // rows pick up each change.
        activity.findViewById(R.id.tgTemperature).performClick();
        activity.findViewById(R.id.tgDistance).performClick();
        activity.findViewById(R.id.tg_time_format_menu).performClick();
        assertEquals("false", PreferenceHelper.getStringKey("KEY_TEMPERATURE", activity));
        assertEquals(Math.round(PermissionHelper.toCelsius(hour.getTemperature())) + "°C", text(list, 0, R.id.tv_item_temperature));
        assertTrue(text(list, 0, R.id.tv_item_wind).endsWith(" km/h"));
        assertTrue(text(list, 0, R.id.tv_item_time).matches("\\d\\d?:00 [AP]M"));

        // Writing the preference does not redraw on its own; the time-tick broadcast does.
        PreferenceHelper.saveStringSPR("KEY_FORMAT_TIME_12H", "false", activity);
        activity.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK)); // the minute tick redraws the times
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(text(list, 0, R.id.tv_item_time).matches("\\d\\d:00"));
    }

    @Test
    public void dailyListShowsAWeekAndFollowsTheTemperatureToggle() {
        ListView list = open(R.id.tv_daily, null, R.id.lvDay);
        assertTrue(list.getAdapter().getCount() >= 7);
        // Row format is "max / min", each value with an optional minus sign.
        assertTrue(text(list, 0, R.id.tv_item_temperature).matches("-?\\d+°F / -?\\d+°F"));
        activity.findViewById(R.id.tgTemperature).performClick();
        assertTrue(text(list, 0, R.id.tv_item_temperature).matches("-?\\d+°C / -?\\d+°C"));
    }

    @Test
    public void dayOpensItsHoursCachedForTheNextVisitOfflineToastWithoutCache() {
        ViewGroup days = (ViewGroup) page();
        // Child 1 of the daily rows is a day. Its tag is the DataDay that the hours are opened
        // for.
        ListView list = open(0, days.getChildAt(1), R.id.lvHour);
        assertTrue(TestSupport.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 24, 10000));
        activity.findViewById(R.id.tgTemperature).performClick(); // the open day's hours follow the unit too
        assertTrue(text(list, 0, R.id.tv_item_temperature).endsWith("°C"));
        back(activity);
        // Offline from here on. The first visit already cached this day's hours.
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);

        int toasts = ShadowToast.shownToastCount();
        ListView again = open(0, days.getChildAt(1), R.id.lvHour);
        assertTrue(again.getAdapter().getCount() >= 24);
        // An unchanged toast count shows the cached hours needed no network.
        assertEquals(toasts, ShadowToast.shownToastCount());
        back(activity);

        // Day 2 was never opened, so there is no cache: a toast appears and the list stays empty.
        ListView none = open(0, days.getChildAt(2), R.id.lvHour);
        TestSupport.idleUntil(() -> ShadowToast.shownToastCount() > toasts, 2000);
        assertEquals(activity.getString(R.string.network_not_found), ShadowToast.getTextOfLatestToast());
        assertTrue(none.getAdapter() == null || none.getAdapter().getCount() == 0);
    }

    @Test
    public void twoPlacesWithTheSameDayStartEachGetTheirOwnHours() {
        View day = ((ViewGroup) page()).getChildAt(1);
        ListView paris = open(0, day, R.id.lvHour);
        assertTrue(TestSupport.idleUntil(() -> paris.getAdapter() != null && paris.getAdapter().getCount() >= 24, 10000));
        double parisFirst = ((DataHour) paris.getAdapter().getItem(0)).getTemperature();
        back(activity);
        // London's page opens the same day as Paris's does (the same UTC offset here).
        activity.showFragment(WeatherDetailFragment.newInstance("London, United Kingdom", "Etc/GMT", 51.5074, -0.1278,
                ((DataDay) day.getTag()).getTime()), true);
        assertTrue(TestSupport.idleUntil(() -> activity.findViewById(R.id.lvHour) != null
                && ((ListView) activity.findViewById(R.id.lvHour)).getAdapter() != null, 10000));
        ListView london = activity.findViewById(R.id.lvHour);
        // Differing first temperatures, by more than 0.01, show each place got its own hours.
        assertNotEquals(parisFirst, ((DataHour) london.getAdapter().getItem(0)).getTemperature(), 0.01);
    }

    @Test
    public void rowsConvertFahrenheitAndMphByTheFlags() {
        // One hour and one day with fixed values, so each conversion has a known result.
        WeatherEntity e = PermissionHelper.parseWeatherEntity("{\"hourly\":{\"data\":[{\"time\":0,\"temperature\":50,\"windSpeed\":10,"
                + "\"summary\":\"Clear\",\"icon\":\"clear-day\"}]},\"daily\":{\"data\":[{\"time\":0,\"temperatureMax\":212,"
                + "\"temperatureMin\":32,\"summary\":\"Clear\",\"icon\":\"clear-day\"}]}}");
        ArrayList<Object> hours = new ArrayList<Object>(e.getHourly().getData());
        ArrayList<Object> days = new ArrayList<Object>(e.getDaily().getData());
        ListView list = new ListView(activity);
        // With all three flags false: 50 °F gives (50 − 32) × 5 / 9 = 10 °C, 10 mph gives about
        // 16.09, shown as 16 km/h, and time 0 shows as 00:00.
        list.setAdapter(new HourlyAdapter(activity, hours, null, "UTC", 0, null, false, false, false));
        assertEquals("10°C", text(list, 0, R.id.tv_item_temperature));
        assertEquals("16 km/h", text(list, 0, R.id.tv_item_wind));
        assertEquals("00:00", text(list, 0, R.id.tv_item_time));
        // With all three flags true the values stay in °F and mph. The 3600000 ms offset, one
        // hour, turns time 0 into 1:00 AM in 12-hour form.
        list.setAdapter(new HourlyAdapter(activity, hours, null, "UTC", 3600000, null, true, true, true));
        assertEquals("50°F", text(list, 0, R.id.tv_item_temperature));
        assertEquals("10 mph", text(list, 0, R.id.tv_item_wind));
        assertEquals("1:00 AM", text(list, 0, R.id.tv_item_time));
        // With null hours and the days list, rows show max and min: 212 °F gives 100 °C and 32 °F
        // gives 0 °C.
        list.setAdapter(new HourlyAdapter(activity, null, days, "UTC", 0, null, false, true, false));
        assertEquals("100°C / 0°C", text(list, 0, R.id.tv_item_temperature));
    }
}
