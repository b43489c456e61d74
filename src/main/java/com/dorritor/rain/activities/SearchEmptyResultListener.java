/*
 * Applies local search results to the search screen. It hides the progress and suggestion views
 * and clears searchingKeyword. Only if the field still holds the searched key does it replace the
 * address list and redraw it, then show a "no result found" toast when the list is empty.
 */
package com.dorritor.rain.activities;

import android.view.View;

import com.dorritor.rain.R;
import com.dorritor.rain.database.ApplicationModules;
import com.dorritor.rain.models.Location.Address;
import com.utility.DebugLog;
import com.utility.UtilsLib;

import java.util.List;

class SearchEmptyResultListener implements ApplicationModules.SearchLocalListener {
    final SearchLocationActivity activity;

    SearchEmptyResultListener(SearchLocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String keySearch, List<Address> results) {
        activity.progressView.setVisibility(View.GONE);
        activity.suggestionView.setVisibility(View.GONE);
        activity.searchingKeyword = "";
        // A reply for text the user has since changed is dropped, but the views are still hidden
        // and searchingKeyword still cleared.
        if (activity.searchInput.getText().toString().equals(keySearch)) {
            try {
                activity.addresses.clear();
                activity.addresses.addAll(results);
                activity.updateResults();
            } catch (Exception e) {
                // A failure while filling or redrawing is logged and the empty check below still
                // runs.
                DebugLog.loge(e);
            }

            if (activity.addresses.isEmpty()) {
                UtilsLib.showToast(activity.getContext(), activity.getString(R.string.lbl_no_result_found));
            }
        }
    }
}
