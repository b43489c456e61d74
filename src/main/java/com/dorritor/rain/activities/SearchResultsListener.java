/*
 * Handles local search results for the search screen. It applies results only if the activity's
 * current keyword still equals the searched key, caps them at 50 entries and shows them as
 * suggestions. An empty local result falls through to an online search for the query given at
 * construction.
 */
package com.dorritor.rain.activities;

import android.view.View;

import com.dorritor.rain.database.ApplicationModules;
import com.dorritor.rain.models.Location.Address;
import com.utility.DebugLog;

import java.util.ArrayList;
import java.util.List;

class SearchResultsListener implements ApplicationModules.SearchLocalListener {
    final SearchLocationActivity activity;
    final String query;

    SearchResultsListener(SearchLocationActivity activity, String query) {
        this.activity = activity;
        this.query = query;
    }

    @Override
    public void onSuccess(String keySearch, List<Address> results) {
        // SearchTextWatcher updates currentKeyword on every edit, so replies for older text change
        // nothing.
        boolean matches = activity.currentKeyword.equals(keySearch);

        try {
            if (matches) {
                activity.addresses.clear();
                // E.g. 73 results keep the first 50; the sublist is copied into a new list before
                // it is added.
                if (results.size() >= 50) {
                    activity.addresses.addAll(new ArrayList(results.subList(0, 50)));
                } else {
                    activity.addresses.addAll(results);
                }

                activity.updateResults();
                if (activity.addresses.isEmpty()) {
                    activity.suggestionView.setVisibility(View.GONE);
                    activity.searchOnline(query);
                } else {
                    activity.suggestionView.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            // A null results list or a failure in updateResults is logged, not rethrown.
            DebugLog.loge(e);
        }
    }
}
