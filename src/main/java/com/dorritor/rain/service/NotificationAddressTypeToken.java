package com.dorritor.rain.service;

import com.google.gson.reflect.TypeToken;
import com.dorritor.rain.models.Location.Address;

/**
 * Gives Gson the Address type through getType(); the service is only stored.
 */
class NotificationAddressTypeToken extends TypeToken<Address> {
    final NotificationService service;

    NotificationAddressTypeToken(NotificationService service) {
        this.service = service;
    }
}
