/*
 * Forwards each click on its view to MyLocationActivity.onActionClick and does nothing else.
 */
package com.dorritor.rain.activities;

import android.view.View;

class MyLocationActionClickListener implements View.OnClickListener {
    final MyLocationActivity activity;

    MyLocationActionClickListener(MyLocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onActionClick();
    }
}
