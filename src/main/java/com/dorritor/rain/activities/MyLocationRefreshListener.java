/*
 * Forwards each click on its view to MyLocationActivity.refreshLocations and does nothing else.
 */
package com.dorritor.rain.activities;

import android.view.View;

class MyLocationRefreshListener implements View.OnClickListener {
    final MyLocationActivity activity;

    MyLocationRefreshListener(MyLocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.refreshLocations();
    }
}
