/*
 * Reads and writes place and weather data kept through PreferenceHelper and Preference; instance
 * methods are reached through getInstants, which creates the single instance on first call.
 * getAddressList merges the saved places with the stored current address, searchLocal filters the
 * stored famous-city list into Address results and reports them at once, and the weather methods
 * map a place key to PreferenceHelper keys prefixed KEY_WEATHER_ or KEY_HOURLY_.
 */
package com.dorritor.rain.database;

import android.content.Context;

import com.dorritor.rain.models.FamousCity;
import com.dorritor.rain.models.Location.Address;
import com.dorritor.rain.models.Location.Geometry;
import com.dorritor.rain.models.Location.Location;
import com.dorritor.rain.models.weather.WeatherEntity;
import com.dorritor.rain.utils.PermissionHelper;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Address list, famous-city search and the weather caches: one entry per place under its key
 * "lat,lng", hourly entries under that key and their time.
 */
public class ApplicationModules {
    private static ApplicationModules instance;

    public interface SearchLocalListener {
        void onSuccess(String keySearch, List<Address> results);
    }

    public static ApplicationModules getInstants() {
        if (instance == null) {
            instance = new ApplicationModules();
        }
        return instance;
    }

    /** The saved places, after the current location when KEY_CURRENT_LOCATION is on. */
    public static List<Address> getAddressList(Context context) {
        // Copied into a new list so putting the current address at index 0 leaves the saved list
        // untouched.
        List<Address> list = new ArrayList<>(Preference.getAddressList(context));
        if (PreferenceHelper.getBooleanSPR("KEY_CURRENT_LOCATION", context)) {
            Address current = (Address) PreferenceHelper.getObjectSPR("KEY_OBJECT_ADDRESS", Address.class, context);
            if (current == null) {
                // With the toggle on but nothing stored yet, an Address with an empty formatted
                // address still fills the first slot, flagged as current.
                current = new Address("", false);
            }
            current.isCurrentAddress = true;
            list.add(0, current);
        }
        return list;
    }

    public List<FamousCity> getFamousCities(Context context) {
        // The stored JSON is read as a List of FamousCity; searchLocal treats a null result as no
        // cities.
        return (List<FamousCity>) PreferenceHelper.getObjectSPR("KEY_FAMOUS_CITIES",
                TypeToken.getParameterized(List.class, FamousCity.class).getType(), context);
    }

    /** Famous cities whose name starts with, then contains, the keyword; at most 50. */
    public void searchLocal(Context context, String keyword, SearchLocalListener listener) {
        List<Address> results = new ArrayList<>();
        List<FamousCity> cities = getFamousCities(context);
        String key = keyword.toLowerCase();
        // Pass 0 takes names starting with the keyword, pass 1 names containing it elsewhere, so
        // no city appears twice; for "san", Sanford comes in pass 0 and Busan in pass 1. An empty
        // keyword matches every name in pass 0.
        for (int pass = 0; pass < 2 && cities != null; pass++) {
            for (FamousCity city : cities) {
                String name = city.name.toLowerCase();
                // The cap of 50 counts both passes together, so prefix matches can fill it alone.
                if (results.size() < 50 && (pass == 0 ? name.startsWith(key) : !name.startsWith(key) && name.contains(key))) {
                    Address address = new Address(city.name + ", " + city.country, false);
                    address.setGeometry(new Geometry(new Location(city.lat, city.lng)));
                    results.add(address);
                }
            }
        }
        // Called before returning, with an empty list when no cities are stored.
        listener.onSuccess(keyword, results);
    }

    public WeatherEntity getWeatherData(Context context, double lat, double lng) {
        return getWeatherData(context, PermissionHelper.getWidgetKey(lat, lng));
    }

    public WeatherEntity getWeatherData(Context context, String key) {
        return (WeatherEntity) PreferenceHelper.getObjectSPR("KEY_WEATHER_" + key, WeatherEntity.class, context);
    }

    public void saveWeatherData(Context context, String lat, String lng, WeatherEntity entity) {
        // Builds the key from the strings as given rather than through getWidgetKey like the
        // double overloads.
        saveWeatherData(context, lat + "," + lng, entity);
    }

    public void saveWeatherData(Context context, double lat, double lng, WeatherEntity entity) {
        saveWeatherData(context, PermissionHelper.getWidgetKey(lat, lng), entity);
    }

    public void saveWeatherData(Context context, String key, WeatherEntity entity) {
        PreferenceHelper.saveObjectSPR(entity, "KEY_WEATHER_" + key, context);
        // Every save also overwrites KEY_ADD_DATABASE_WEATHER, which thus holds the most recently
        // saved entity of any place.
        PreferenceHelper.saveObjectSPR(entity, "KEY_ADD_DATABASE_WEATHER", context);
    }

    public WeatherEntity getHourlyWeatherData(Context context, String key) {
        return (WeatherEntity) PreferenceHelper.getObjectSPR("KEY_HOURLY_" + key, WeatherEntity.class, context);
    }

    public void saveHourlyWeatherData(Context context, String key, WeatherEntity entity) {
        PreferenceHelper.saveObjectSPR(entity, "KEY_HOURLY_" + key, context);
    }
}
