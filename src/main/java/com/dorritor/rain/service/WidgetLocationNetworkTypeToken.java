package com.dorritor.rain.service;

import com.google.gson.reflect.TypeToken;
import com.dorritor.rain.models.LocationNetwork;

/**
 * Gives Gson the LocationNetwork type through getType(); the service is only stored.
 */
class WidgetLocationNetworkTypeToken extends TypeToken<LocationNetwork> {
    final WidgetService service;

    WidgetLocationNetworkTypeToken(WidgetService service) {
        this.service = service;
    }
}
