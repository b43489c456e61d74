/*
 * Starts an online search when the submit view is clicked, with the same steps as the keyboard
 * search action: hide suggestions and keyboard, then search the trimmed input.
 */
package com.dorritor.rain.activities;

import android.view.View;

import com.utility.UtilsLib;

class SearchSubmitClickListener implements View.OnClickListener {
    final SearchLocationActivity activity;

    SearchSubmitClickListener(SearchLocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.suggestionView.setVisibility(View.GONE);
        UtilsLib.hideKeyboard(activity.getContext(), activity.searchInput);
        activity.searchOnline(activity.searchInput.getText().toString().trim());
    }
}
