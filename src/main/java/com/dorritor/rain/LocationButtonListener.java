/*
 * Click handler that passes every click to the activity's handleDrawerBack, whichever view was
 * clicked.
 */
package com.dorritor.rain;

import android.view.View;

class LocationButtonListener implements View.OnClickListener {
    final MainActivity activity;

    LocationButtonListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.handleDrawerBack();
    }
}
