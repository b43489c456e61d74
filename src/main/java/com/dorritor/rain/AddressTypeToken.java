/*
 * Gson type token that captures Address for getType(), keeping the given MainActivity.
 */
package com.dorritor.rain;

import com.google.gson.reflect.TypeToken;
import com.dorritor.rain.models.Location.Address;

class AddressTypeToken extends TypeToken<Address> {
    final MainActivity activity;

    AddressTypeToken(MainActivity activity) {
        this.activity = activity;
    }
}
