/*
 * On each global layout pass, treats the soft keyboard as showing when the root view is more than
 * 200 pixels taller than the search screen's root layout.
 */
package com.dorritor.rain.activities;

import android.view.ViewTreeObserver;

class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final SearchLocationActivity activity;

    KeyboardVisibilityListener(SearchLocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        int heightDiff = activity.rootLayout.getRootView().getHeight() - activity.rootLayout.getHeight();
        // E.g. root 1920 and layout 1100 give 820, so showing.
        if (heightDiff > 200) {
            activity.isKeyboardShowing = true;
        } else {
            activity.isKeyboardShowing = false;
        }
    }
}
