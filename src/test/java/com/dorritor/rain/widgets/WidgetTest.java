/*
 * Robolectric tests for the weather widget, run against the local web-API server with two saved
 * places, Paris and Tokyo. Each widget test goes through placeWidget. It then waits until the
 * background fetches have cached weather, or have marked the place pending, and refills the
 * factory before it reads any page. Pages are read by applying each row's RemoteViews into a real
 * view tree, so the asserts see the texts a launcher would show.
 */
package com.dorritor.rain.widgets;

import com.dorritor.rain.TestSupport;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.*;
import android.widget.RemoteViewsService.RemoteViewsFactory;

import com.dorritor.rain.*;
import com.dorritor.rain.activities.SettingActivity;
import com.dorritor.rain.database.*;
import com.dorritor.rain.models.Location.*;
import com.dorritor.rain.models.weather.WeatherEntity;
import com.dorritor.rain.network.RequestType;
import com.dorritor.rain.service.LocationService;
import com.dorritor.rain.service.WidgetService;
import com.dorritor.rain.utils.PermissionHelper;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;

import webapi.WebApiServer;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    private final Application app = RuntimeEnvironment.getApplication();


    @Before
    public void setUp() {
        TestSupport.startServer();
        // With KEY_TEMPERATURE set to false, the first test expects °C texts, so its temperature
        // asserts depend on this value.
        PreferenceHelper.saveStringSPR("KEY_REMEMBER", "true", app);
        PreferenceHelper.saveStringSPR("KEY_TEMPERATURE", "false", app);
        Preference.saveAddressList(app, Arrays.asList(TestSupport.place("Paris, France", 48.8566, 2.3522), TestSupport.place("Tokyo, Japan", 35.6762, 139.6503)));
    }

    /** Adds a widget, runs the WidgetService starts it made and returns the flipper's factory, filled once before any answer. */
    private RemoteViewsFactory placeWidget() {
        shadowOf(AppWidgetManager.getInstance(app)).createWidget(WidgetProvider.class, R.layout.widget_weather);
        ServiceController<WidgetService> service = Robolectric.buildService(WidgetService.class).create();
        // Each matching start intent is replayed on one service instance with start ids 1, 2, and
        // so on; adding one widget is expected to cause exactly two starts.
        int started = 0;
        for (Intent intent : shadowOf(app).getAllStartedServices())
            if (intent.getComponent().getClassName().equals(WidgetService.class.getName()))
                service.withIntent(intent).startCommand(0, ++started);
        assertEquals(2, started);
        RemoteViewsFactory factory = Robolectric.buildService(WidgetFlipperService.class).create().get().onGetViewFactory(new Intent());
        factory.onDataSetChanged();
        return factory;
    }

    private View page(RemoteViewsFactory factory, int i) {
        RemoteViews views = factory.getViewAt(i);
        // The flag marks the views as a collection row. Without it, the platform skips the fill-in
        // intent on apply, and the tag read in the tap check would be missing.
        views.addFlags(RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD);
        return views.apply(app, new FrameLayout(app));
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private Double fahrenheit(double lat, double lng) {
        WeatherEntity w = ApplicationModules.getInstants().getWeatherData(app, lat, lng);
        // This is null while no weather is cached for the place, which is what the polling
        // conditions wait on. The value is Fahrenheit and is converted with toCelsius in the
        // asserts.
        return w == null ? null : w.getCurrently().getTemperature();
    }

    @Test
    public void widgetShowsEachPlaceAndOpensTheAppOnIt() {
        RemoteViewsFactory factory = placeWidget();
        assertTrue(TestSupport.idleUntil(() -> fahrenheit(48.8566, 2.3522) != null && fahrenheit(35.6762, 139.6503) != null, 10000));
        // The factory is refilled so the pages use the weather that has now been cached.
        factory.onDataSetChanged();
        assertEquals(2, factory.getCount());
        assertEquals("Paris, France", text(page(factory, 0), R.id.tv_widget_address));
        assertEquals(Math.round(PermissionHelper.toCelsius(fahrenheit(48.8566, 2.3522))) + "°C", text(page(factory, 0), R.id.tv_widget_temperature));
        assertEquals("Tokyo, Japan", text(page(factory, 1), R.id.tv_widget_address));
        assertEquals(Math.round(PermissionHelper.toCelsius(fahrenheit(35.6762, 139.6503))) + "°C", text(page(factory, 1), R.id.tv_widget_temperature));

        Intent tap = new Intent(app, SettingActivity.class);
        Object response = page(factory, 1).findViewById(R.id.ll_widget_item).getTag(com.android.internal.R.id.fillInIntent);
        // The row's fill-in intent is merged into an intent for SettingActivity, as a launcher
        // merges it into the list's click template on a tap.
        tap.fillIn((Intent) ReflectionHelpers.getField(response, "mFillIntent"), 0);
        // SettingActivity is expected to start another activity during setup, and that intent is
        // used to open MainActivity.
        Intent home = shadowOf(Robolectric.buildActivity(SettingActivity.class, tap).setup().get()).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        // Two seconds of main-looper time let delayed work run before the pager is checked; Tokyo,
        // the second row, is expected to land on pager item 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(2, main.getViewPager().getCurrentItem());
    }

    @Test
    public void unreadableIpAnswerStartsNoNewLookup() {
        WidgetService service = Robolectric.buildService(WidgetService.class).create().get();
        // HTML is fed in directly as the IP answer, and the loop checks that no start of
        // LocationService was recorded.
        service.onRequestSucceeded(RequestType.CURRENT_LOCATION_IP, "<html>", null);
        for (Intent intent : shadowOf(app).getAllStartedServices())
            assertNotEquals(LocationService.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void failedFetchWithNothingCachedShowsThePlacePending() {
        // With the server down, every fetch fails and nothing is cached, so the widget can only
        // show the pending state.
        WebApiServer.stop();
        try {
            RemoteViewsFactory factory = placeWidget();
            // Keys are "lat,lng" strings, and the test waits for Tokyo's key to appear before it
            // refills.
            assertTrue(TestSupport.idleUntil(() -> WidgetUpdater.pendingKeys.contains("35.6762,139.6503"), 10000));
            factory.onDataSetChanged();
            assertEquals(app.getString(R.string.widget_pending), text(page(factory, 1), R.id.tv_widget_summary));
        } finally {
            // The server is restarted even when an assertion fails, because it is one static
            // instance that later tests use.
            TestSupport.startServer();
        }
    }
}
