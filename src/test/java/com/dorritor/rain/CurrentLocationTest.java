/*
 * Robolectric tests of how the home screen picks its current location. It may come from the IP
 * lookup when location permission is denied, or from a simulated GPS fix named by the geocoding
 * API or by a cached GeoPlace. Other tests check what stays on screen when lookups fail or answers
 * lack fields. Each test drives MainActivity or LocationService against the local web API. It then
 * polls with TestSupport.idleUntil until the pager or the saved KEY_OBJECT_ADDRESS shows the
 * expected place.
 */
package com.dorritor.rain;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;

import com.dorritor.rain.activities.SettingActivity;
import com.dorritor.rain.database.Preference;
import com.dorritor.rain.database.PreferenceHelper;
import com.dorritor.rain.models.GeoPlace;
import com.dorritor.rain.models.Location.Address;
import com.dorritor.rain.network.RequestType;
import com.dorritor.rain.service.FetchAddressIntentService;
import com.dorritor.rain.service.LocationService;
import com.dorritor.rain.utils.PlaceStore;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

import webapi.WebApiServer;

@RunWith(RobolectricTestRunner.class)
public class CurrentLocationTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The local web API is started before every test; the failed-lookup test stops it again
        // itself.
        TestSupport.startServer();
    }

    @Test
    public void currentLocationByIp() throws Exception {
        // Reads the server's iplocation answer first, so the expected text comes from the same
        // source the app uses. The \A delimiter reads the whole stream as one token. City X and
        // country Y become "X,Y", with no space.
        JsonObject ip = new Gson().fromJson(new Scanner(new URL(app.getString(R.string.api_base_url) + "iplocation")
                .openStream(), "UTF-8").useDelimiter("\\A").next(), JsonObject.class);
        String city = ip.get("city").getAsString() + "," + ip.get("country").getAsString();
        MainActivity home = startHome();
        // Both permissions are denied under request code 117; the test expects the IP answer to
        // supply the place.
        home.onRequestPermissionsResult(117, new String[]{ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // Gives the looper up to 5000 ms to put the IP city on the first page.
        assertTrue(TestSupport.idleUntil(() -> city.equals(home.addresses.get(0).getFormatted_address()), 5000));
        assertEquals(city, saved().getFormatted_address());
        // Taking the IP answer must also switch the current-location flag on.
        assertTrue(PreferenceHelper.getBooleanSPR("KEY_CURRENT_LOCATION", app));
    }

    @Test
    public void currentLocationByFix() {
        // Granting both permissions sends the home screen down the GPS path instead of the IP one.
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        MainActivity home = startHome();
        // Feeds the Paris fix to the LocationService start that MainActivity itself issued.
        locate(lastStarted(LocationService.class), 48.8566, 2.3522);
        // Robolectric's Geocoder knows no place, so the geocoding API names the fix.
        String place = "Paris, France";
        assertTrue(TestSupport.idleUntil(() -> place.equals(home.addresses.get(0).getFormatted_address()), 5000));
        assertEquals(place, saved().getFormatted_address());
        // Doubles are compared within 1e-9, because the value passes through stored JSON.
        assertEquals(2.3522, saved().getGeometry().getLocation().getLng(), 1e-9);
        HomeTest.waitForWeather(home, place);
        // startHome switched the unit to °F, so the shown temperature can be compared with
        // HomeTest.served.
        assertEquals(HomeTest.served(saved()), HomeTest.temperature(home, place));
        // The toolbar location icon starts the fix again.
        Intent first = lastStarted(LocationService.class);
        home.findViewById(R.id.ivLocation).performClick();
        // lastStarted returns the newest matching intent, so a different object proves that a
        // second start was recorded.
        assertNotSame(first, lastStarted(LocationService.class));
    }

    @Test
    public void withoutGeocoderAnswerTheCachedPlaceNamesTheFix() {
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        GeoPlace cached = new GeoPlace();
        cached.latitude = "48.8566";
        cached.longitude = "2.3522";
        cached.full_address_name = "Cached Paris";
        // Saved under "KEY_PLACE_48.8566,2.3522". A fix formatted to four decimals produces the
        // same key and finds this place.
        PlaceStore.savePlace(app, cached);
        // No home screen here: the service is started directly with a fresh intent.
        locate(new Intent(app, LocationService.class), 48.8566, 2.3522);
        // Waits only for some address to be saved, then checks that the cached name and
        // coordinates were used.
        assertTrue(TestSupport.idleUntil(() -> saved() != null, 5000));
        assertEquals("Cached Paris", saved().getFormatted_address());
        assertEquals(48.8566, saved().getGeometry().getLocation().getLat(), 1e-9);
    }

    @Test
    public void failedAddressLookupOnFirstRunKeepsTheSavedPlaces() {
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        // One saved place exists before the lookup, so it is what must survive.
        Preference.saveAddressList(app, Collections.singletonList(TestSupport.place("Toronto, Canada", 43.6532, -79.3832)));
        WebApiServer.stop(); // the web geocoding is unreachable
        MainActivity home = startHome();
        // Kept by reference, so the wait below notices when the list object is replaced.
        List<Address> before = home.addresses;
        locate(lastStarted(LocationService.class), 48.8566, 2.3522);
        assertTrue(TestSupport.idleUntil(() -> home.addresses != before, 5000));
        assertEquals("Toronto, Canada", home.addresses.get(0).getFormatted_address());
        // After the saved place the list holds an ad slot, so index 1 is not another address.
        assertTrue(home.addresses.get(1).isAdView());
    }

    @Test
    public void ipAnswerLeavesTheSavedCurrentLocationOutWhileItIsOff() {
        PreferenceHelper.saveStringSPR("KEY_REMEMBER", "true", app);
        // A saved address exists under KEY_OBJECT_ADDRESS, but KEY_CURRENT_LOCATION is never set,
        // so current location is off.
        PreferenceHelper.saveObjectSPR(TestSupport.place("Berlin,Germany", 52.52, 13.405), "KEY_OBJECT_ADDRESS", app);
        Preference.saveAddressList(app, Collections.singletonList(TestSupport.place("Cairo, Egypt", 30.0444, 31.2357)));
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the pager is built after 1 s
        PagerAdapter before = home.viewPager.getAdapter();
        home.onRequestPermissionsResult(117, new String[]{ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // Waits for the pager to get a new adapter after the IP answer.
        assertTrue(TestSupport.idleUntil(() -> home.viewPager.getAdapter() != before, 5000));
        assertEquals("Cairo, Egypt", home.addresses.get(0).getFormatted_address());
        // The IP answer must not switch current location on when it was off.
        assertFalse(PreferenceHelper.getBooleanSPR("KEY_CURRENT_LOCATION", app));
    }

    @Test
    public void savedCurrentLocationWithoutCoordinatesTakesTheIpAnswers() {
        PreferenceHelper.saveStringSPR("KEY_REMEMBER", "true", app);
        PreferenceHelper.saveBooleanSPR("KEY_CURRENT_LOCATION", true, app);
        // The saved current address starts without geometry. The test waits for one to appear from
        // the IP answer.
        PreferenceHelper.saveObjectSPR(new Address("Here", false), "KEY_OBJECT_ADDRESS", app);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(TestSupport.idleUntil(() -> saved().getGeometry() != null, 5000));
        assertNotNull(home.addresses.get(0).getGeometry());
    }

    @Test
    public void ipAnswerWithoutCountryClosesTheProgressAndShowsTheSavedPlaces() {
        PreferenceHelper.saveStringSPR("KEY_REMEMBER", "true", app);
        Preference.saveAddressList(app, Collections.singletonList(TestSupport.place("Cairo, Egypt", 30.0444, 31.2357)));
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The test asserts this call shows a progress dialog.
        home.requestLocationIp(true);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The answer has a city but no country, and the third argument is empty.
        home.onRequestSucceeded(RequestType.CURRENT_LOCATION_IP, "{\"city\":\"Cairo\"}", "");
        // The progress must close even though the answer cannot name a country.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(home.viewPager.getAdapter());
        assertEquals("Cairo, Egypt", home.addresses.get(0).getFormatted_address());
    }

    private MainActivity startHome() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.tgTemperature_setting).performClick(); // °F, as HomeTest.served gives
        settings.findViewById(R.id.tvDone).performClick();
        // The home screen is built from the intent SettingActivity started when Done was clicked.
        return Robolectric.buildActivity(MainActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
    }

    /** Runs LocationService as started, feeds it a GPS fix and runs the address lookup it starts. */
    private void locate(Intent start, double lat, double lng) {
        // Creates the service and delivers one start command, with flags 0 and start id 1.
        Robolectric.buildService(LocationService.class, start).create().startCommand(0, 1);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        // Gives the fix the current time as its timestamp.
        fix.setTime(System.currentTimeMillis());
        // The shadow LocationManager passes the fix to the listeners the service registered.
        shadowOf((LocationManager) app.getSystemService(LocationManager.class)).simulateLocation(fix);
        // Runs the queued main-looper work, so the service can react and start
        // FetchAddressIntentService.
        shadowOf(Looper.getMainLooper()).idle();
        // handleIntent runs the lookup synchronously on the test thread, using the latest start of
        // that service.
        Robolectric.buildIntentService(FetchAddressIntentService.class, lastStarted(FetchAddressIntentService.class))
                .create().handleIntent();
    }

    /**
     * Scans every recorded service start and keeps the last one whose component class matches.
     * Returns null if there is none.
     */
    private Intent lastStarted(Class<?> service) {
        Intent found = null;
        for (Intent intent : shadowOf(app).getAllStartedServices())
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(service.getName()))
                found = intent;
        return found;
    }

    private Address saved() {
        // The current address as the app last saved it, read fresh from preferences on each call.
        return (Address) PreferenceHelper.getObjectSPR("KEY_OBJECT_ADDRESS", Address.class, app);
    }
}
