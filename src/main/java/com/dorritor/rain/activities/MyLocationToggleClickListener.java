/*
 * Toggles the location list's edit mode. When the adapter is already editing, it leaves edit mode,
 * clears isEditing and shows the edit view in place of the done view; otherwise it asks the
 * adapter to start edit mode with argument 0.
 */
package com.dorritor.rain.activities;

import android.view.View;

class MyLocationToggleClickListener implements View.OnClickListener {
    final MyLocationActivity activity;

    MyLocationToggleClickListener(MyLocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Clicks before the adapter is set do nothing.
        if (activity.locationAdapter != null) {
            if (activity.locationAdapter.isEditMode()) {
                activity.isEditing = false;
                activity.doneView.setVisibility(View.GONE);
                activity.editView.setVisibility(View.VISIBLE);
                activity.locationAdapter.setEditMode(false);
            } else {
                activity.locationAdapter.startEditMode(0);
            }
        }
    }
}
