/*
 * Runs an online search when the keyboard's search action fires on the search field. It hides the
 * suggestion list and the keyboard, then passes the trimmed input to searchOnline.
 */
package com.dorritor.rain.activities;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.utility.UtilsLib;

class SearchEditorActionListener implements TextView.OnEditorActionListener {
    final SearchLocationActivity activity;

    SearchEditorActionListener(SearchLocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        boolean handled;
        if (i == EditorInfo.IME_ACTION_SEARCH) {
            activity.suggestionView.setVisibility(View.GONE);
            UtilsLib.hideKeyboard(activity.getContext(), activity.searchInput);
            activity.searchOnline(activity.searchInput.getText().toString().trim());
            handled = true;
        } else {
            // Any other action returns false, leaving the event to the framework's default
            // handling.
            handled = false;
        }

        return handled;
    }
}
