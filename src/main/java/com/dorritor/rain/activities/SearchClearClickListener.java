/*
 * Handles the search screen's clear button with three outcomes: text in the field is cleared; an
 * empty field with the keyboard up hides the keyboard; an empty field with the keyboard down goes
 * back.
 */
package com.dorritor.rain.activities;

import android.view.View;

import com.utility.UtilsLib;

class SearchClearClickListener implements View.OnClickListener {
    final SearchLocationActivity activity;

    SearchClearClickListener(SearchLocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.searchInput.getText().toString().isEmpty()) {
            if (activity.isKeyboardShowing) {
                UtilsLib.hideKeyboard(activity.getContext(), activity.searchInput);
            } else {
                activity.onBackPressed();
            }
        } else {
            activity.searchInput.setText("");
        }
    }
}
