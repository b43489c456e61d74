/*
 * Receives each query string and starts a local search for it on the activity, skipping null or
 * empty strings.
 */
package com.dorritor.rain.activities;

import io.reactivex.functions.Consumer;

class SearchQueryConsumer implements Consumer<String> {
    final SearchLocationActivity activity;

    SearchQueryConsumer(SearchLocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(String query) {
        if (query != null && !query.isEmpty()) {
            activity.searchLocal(query);
        }
    }
}
