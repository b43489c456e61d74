/*
 * Checks the weather fetch path against the WebApiServer that setUp starts. Requests from
 * NotificationService and WidgetService end up in the ApplicationModules cache under each place's
 * coordinates, and a repeat refresh sends nothing. Failures reach the NetworkCallback as a request
 * type, a numeric code and a message. FailureRecorder keeps only the latest failure, so each
 * assertion reads the result of the call just before it. Volley queue events are counted to show
 * how many requests were actually sent.
 */
package com.dorritor.rain.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import com.android.volley.NoConnectionError;
import com.android.volley.RequestQueue;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.dorritor.rain.TestSupport;
import com.dorritor.rain.database.ApplicationModules;
import com.dorritor.rain.database.Preference;
import com.dorritor.rain.models.Location.Address;
import com.dorritor.rain.models.weather.WeatherEntity;
import com.dorritor.rain.service.NotificationService;
import com.dorritor.rain.service.WidgetService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import webapi.WebApiServer;

@RunWith(RobolectricTestRunner.class)
public class WeatherFetchTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final ApplicationModules modules = ApplicationModules.getInstants();

    /** Remembers the last failure a request reported. */
    static class FailureRecorder implements NetworkCallback {
        /**
         * Holds at most one failure as [type, code, message], because onRequestFailed clears it
         * first; index 1 is therefore always the latest code.
         */
        final List<Object> failure = new ArrayList<>();

        @Override
        public void onRequestSucceeded(RequestType type, String response, String tag) {
        }

        @Override
        public void onRequestFailed(RequestType type, int code, String message) {
            failure.clear();
            Collections.addAll(failure, type, code, message);
        }
    }

    @Before
    public void setUp() {
        TestSupport.startServer();
    }


    @Test
    public void fetchFromStandInThenFromCacheOneEntryPerPlace() {
        // Oslo is the only saved place, so it is the one refreshWeather fetches here.
        Preference.saveAddressList(context, Collections.singletonList(TestSupport.place("Oslo, Norway", 59.9139, 10.7522)));
        final AtomicInteger sent = new AtomicInteger();
        // Counts REQUEST_QUEUED events, one per request added to the Volley queue, whether or not
        // the request later succeeds.
        BaseApplication.getInstance().getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) sent.incrementAndGet();
        });
        NotificationService service = Robolectric.buildService(NotificationService.class).create().get();

        // Taken before the fetch, so the saved update time can be shown to come from this fetch
        // and not an older one.
        long before = System.currentTimeMillis();
        service.refreshWeather(); // saves under String lat, lng
        Robolectric.buildService(WidgetService.class).create().get().refreshWidget(TestSupport.place("Sydney, Australia", -33.8688, 151.2093)); // under its tag
        // The requests finish asynchronously, so this waits, bounded by 10000, until both places
        // have cached data.
        assertTrue(TestSupport.idleUntil(() -> modules.getWeatherData(context, 59.9139, 10.7522) != null
                && modules.getWeatherData(context, -33.8688, 151.2093) != null, 10000));
        WeatherEntity oslo = modules.getWeatherData(context, 59.9139, 10.7522);
        assertEquals(59.9139, oslo.getLatitude(), 0);
        // Temperatures that differ by more than 0.5 show the two places got separate answers and
        // neither overwrote the other.
        assertNotEquals(oslo.getCurrently().getTemperature(), modules.getWeatherData(context, -33.8688, 151.2093).getCurrently().getTemperature(), 0.5);
        assertTrue(oslo.getUpdatedTime() >= before);
        assertEquals(2, sent.get());

        // A second refresh right away adds no request, so the cached Oslo entry is used; only two
        // KEY_WEATHER_ keys exist, one per place, although the two were saved from different
        // callers.
        service.refreshWeather();
        assertEquals(2, sent.get());
        int entries = 0;
        for (String key : PreferenceManager.getDefaultSharedPreferences(context).getAll().keySet()) {
            if (key.startsWith("KEY_WEATHER_")) entries++;
        }
        assertEquals(2, entries);
    }

    @Test
    public void standInStoppedGives201WithThePlaceKey() {
        FailureRecorder recorder = new FailureRecorder();
        // Stopped so the request fails; the finally block restarts the server even if the wait
        // fails, so later tests have one.
        WebApiServer.stop();
        try {
            new WeatherRequest(recorder).requestWeatherNow(48.8566, 2.3522, 0);
            assertTrue(TestSupport.idleUntil(() -> !recorder.failure.isEmpty(), 10000));
        } finally {
            TestSupport.startServer();
        }
        // The message is the place key "lat,lng" built from the requested 48.8566 and 2.3522.
        assertEquals(java.util.Arrays.asList(RequestType.WEATHER_REQUEST, 201, "48.8566,2.3522"), recorder.failure);
    }

    @Test
    public void volleyErrorsMapToCodes() {
        FailureRecorder recorder = new FailureRecorder();
        // The listener is called directly, with no network, so each Volley error type can be
        // mapped to its code in turn; LOCK_WEATHER is simply the type passed along.
        ErrorCodeListener listener = new ErrorCodeListener(new GeocodeRequest(), recorder, RequestType.LOCK_WEATHER);
        listener.onErrorResponse(new TimeoutError());
        assertEquals(408, recorder.failure.get(1));
        listener.onErrorResponse(new NoConnectionError());
        assertEquals(201, recorder.failure.get(1));
        listener.onErrorResponse(new ServerError());
        assertEquals(100, recorder.failure.get(1));
    }
}
