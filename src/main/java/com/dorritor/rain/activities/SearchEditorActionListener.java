package com.dorritor.rain.activities;

import android.view.KeyEvent;
import android.view.View;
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
        // 3 is the IME search action
        if (i == 3) {
            activity.suggestionView.setVisibility(View.GONE);
            UtilsLib.hideKeyboard(activity.getContext(), activity.searchInput);
            activity.searchOnline(activity.searchInput.getText().toString().trim());
            handled = true;
        } else {
            handled = false;
        }

        return handled;
    }
}
