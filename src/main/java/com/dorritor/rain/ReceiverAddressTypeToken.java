/*
 * Gson type token yielding Address, holding the AddressLoadReceiver that creates it.
 */
package com.dorritor.rain;

import com.google.gson.reflect.TypeToken;
import com.dorritor.rain.models.Location.Address;

class ReceiverAddressTypeToken extends TypeToken<Address> {
    final AddressLoadReceiver receiver;

    ReceiverAddressTypeToken(AddressLoadReceiver receiver) {
        this.receiver = receiver;
    }
}
