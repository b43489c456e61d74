package com.dorritor.rain.service;

import com.google.gson.reflect.TypeToken;
import com.dorritor.rain.models.Location.Address;

/**
 * Gives Gson the Address type through getType(); the service is only stored.
 */
class LockScreenAddressTypeToken extends TypeToken<Address> {
    final LockScreen service;

    LockScreenAddressTypeToken(LockScreen service) {
        this.service = service;
    }
}
