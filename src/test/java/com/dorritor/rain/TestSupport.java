package com.dorritor.rain;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dorritor.rain.models.Location.Address;
import com.dorritor.rain.models.Location.Geometry;
import com.dorritor.rain.models.Location.Location;

import org.robolectric.RuntimeEnvironment;

import java.net.URI;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import webapi.WebApiServer;

public class TestSupport {

    /** Starts the web-API stand-in on the port of R.string.api_base_url. */
    public static void startServer() {
        WebApiServer.start(URI.create(RuntimeEnvironment.getApplication().getString(R.string.api_base_url)).getPort());
    }

    /** A saved place with its coordinates. */
    public static Address place(String name, double lat, double lng) {
        Address address = new Address(name, false);
        address.setGeometry(new Geometry(new Location(lat, lng)));
        return address;
    }

    /** Idles the main looper (where Volley answers) until the condition holds or the time is up. */
    public static boolean idleUntil(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return true;
    }

    /** Runs the step in a time zone where it is 19:00 or later, so 06:00, 12:00 and 18:00 have passed today. */
    public static void inTheEvening(Runnable step) {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+" + (43 - ZonedDateTime.now(ZoneOffset.UTC).getHour()) % 24));
        try {
            step.run();
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
