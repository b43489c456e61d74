/*
 * Timeout for an online search. If a search is still marked in progress, it clears the flag, logs,
 * hides the progress view, falls back to a local search of the trimmed input and clears
 * searchingKeyword.
 */
package com.dorritor.rain.activities;

import android.view.View;

import com.utility.DebugLog;

class SearchTimeoutRunnable implements Runnable {
    final SearchLocationActivity activity;

    SearchTimeoutRunnable(SearchLocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // When isSearching is already false, the run does nothing.
        if (activity.isSearching) {
            activity.isSearching = false;
            DebugLog.loge("Time out search address");
            activity.progressView.setVisibility(View.GONE);
            activity.searchLocal(activity.searchInput.getText().toString().trim());
            activity.searchingKeyword = "";
        }
    }
}
