/*
 * Keeps the search screen in step with each edit. It records the text as currentKeyword, then
 * either clears the results when the field is empty or pushes the text into searchSubject.
 */
package com.dorritor.rain.activities;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class SearchTextWatcher implements TextWatcher {
    final SearchLocationActivity activity;

    SearchTextWatcher(SearchLocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // SearchResultsListener compares replies against this value.
        activity.currentKeyword = activity.searchInput.getText().toString();
        if (activity.searchInput.getText().toString().isEmpty()) {
            activity.suggestionView.setVisibility(View.GONE);
            // Emptying the field empties the list immediately rather than waiting for a search.
            activity.addresses.clear();
            activity.updateResults();
        } else {
            activity.searchSubject.onNext(activity.searchInput.getText().toString());
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
