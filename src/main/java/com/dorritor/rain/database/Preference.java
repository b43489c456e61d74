/*
 * Stores the saved address list as one JSON string under KEY_ADDRESS_LIST through
 * PreferenceHelper, and reads it back as a list of Address objects.
 */
package com.dorritor.rain.database;

import android.content.Context;

import com.dorritor.rain.models.Location.Address;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class Preference {

    public static List<Address> getAddressList(Context context) {
        List<Address> list = (List<Address>) PreferenceHelper.getObjectSPR("KEY_ADDRESS_LIST",
                TypeToken.getParameterized(List.class, Address.class).getType(), context);
        // A list that was never saved comes back as a new empty list, not null.
        return list == null ? new ArrayList<Address>() : list;
    }

    public static void saveAddressList(Context context, List<Address> addresses) {
        PreferenceHelper.saveObjectSPR(addresses, "KEY_ADDRESS_LIST", context);
    }
}
