/*
 * Gson type token whose getType() yields Address, holding the MainActivity passed in.
 */
package com.dorritor.rain;

import com.google.gson.reflect.TypeToken;
import com.dorritor.rain.models.Location.Address;

class AddressListTypeToken extends TypeToken<Address> {
    final MainActivity activity;

    AddressListTypeToken(MainActivity activity) {
        this.activity = activity;
    }
}
