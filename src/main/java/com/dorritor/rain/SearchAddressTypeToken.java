/*
 * Gson type token whose getType() yields Address, holding the MainActivity passed in.
 */
package com.dorritor.rain;

import com.google.gson.reflect.TypeToken;
import com.dorritor.rain.models.Location.Address;

class SearchAddressTypeToken extends TypeToken<Address> {
    final MainActivity activity;

    SearchAddressTypeToken(MainActivity activity) {
        this.activity = activity;
    }
}
