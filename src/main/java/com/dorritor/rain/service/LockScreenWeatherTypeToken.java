package com.dorritor.rain.service;

import com.google.gson.reflect.TypeToken;
import com.dorritor.rain.models.weather.WeatherEntity;

/**
 * Gives Gson the WeatherEntity type through getType(); the service is only stored.
 */
class LockScreenWeatherTypeToken extends TypeToken<WeatherEntity> {
    final LockScreen service;

    LockScreenWeatherTypeToken(LockScreen service) {
        this.service = service;
    }
}
