package com.dorritor.rain.widgets;

import android.content.Context;

import com.dorritor.rain.database.Preference;
import com.dorritor.rain.database.PreferenceHelper;
import com.dorritor.rain.models.Location.Address;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * What the widgets show: the places (current location first), which place keys ("lat,lng") have
 * new data since a widget last read them, and which wait for a first answer after a failed fetch.
 */
public class WidgetUpdater {
    public static Collection<String> pendingKeys = Collections.synchronizedSet(new HashSet<String>());
    private static final Map<String, Integer> changes = new HashMap<>();

    public static synchronized void refreshWidgetKey(String key) {
        changes.put(key, changeCount(key) + 1);
    }

    static synchronized int changeCount(String key) {
        Integer count = changes.get(key);
        return count == null ? 0 : count;
    }

    static List<Address> places(Context context) {
        List<Address> places = new ArrayList<>();
        if (PreferenceHelper.getBooleanSPR("KEY_CURRENT_LOCATION", context)) {
            Address current = (Address) PreferenceHelper.getObjectSPR("KEY_OBJECT_ADDRESS", Address.class, context);
            if (current == null) current = new Address();
            current.isCurrentAddress = true;
            places.add(current);
        }
        for (Address address : Preference.getAddressList(context)) {
            if (!address.isAdView()) places.add(address);
        }
        return places;
    }
}
