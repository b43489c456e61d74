/*
 * Gson type token that captures ResultSearch from its generic superclass; the activity field does
 * not affect that type.
 */
package com.dorritor.rain.activities;

import com.google.gson.reflect.TypeToken;
import com.dorritor.rain.models.Location.ResultSearch;

class SearchResultTypeToken extends TypeToken<ResultSearch> {
    final SearchLocationActivity activity;

    SearchResultTypeToken(SearchLocationActivity activity) {
        this.activity = activity;
    }

}
