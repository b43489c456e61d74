/*
 * Opens SearchLocationActivity for a result; its outcome comes back to MyLocationActivity's
 * onActivityResult tagged with request code 115.
 */
package com.dorritor.rain.activities;

import android.content.Intent;
import android.view.View;

class OpenSearchLocationListener implements View.OnClickListener {
    final MyLocationActivity activity;

    OpenSearchLocationListener(MyLocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent searchIntent = new Intent(activity, SearchLocationActivity.class);
        activity.startActivityForResult(searchIntent, 115);
    }
}
