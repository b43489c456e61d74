package com.dorritor.rain.activities;

class SearchQueryConsumer implements b.a.d.d<String> {
    final SearchLocationActivity activity;

    SearchQueryConsumer(SearchLocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(String query) {
        if (query != null && !query.isEmpty()) {
            activity.searchLocal(query);
        }
    }
}
