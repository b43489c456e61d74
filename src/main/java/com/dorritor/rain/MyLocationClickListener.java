/*
 * Opens MyLocationActivity from a weather click, but only while the navigation drawer is closed
 * and a network is present. Without a network the activity shows its network dialog instead.
 */
package com.dorritor.rain;

import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;

import com.dorritor.rain.activities.MyLocationActivity;
import com.dorritor.rain.fragments.NavigationDrawerFragment;
import com.dorritor.rain.utils.PermissionHelper;
import com.dorritor.rain.weather.WeatherClickListener;

class MyLocationClickListener extends WeatherClickListener {
    final MainActivity activity;

    MyLocationClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMyLocationClick(View view) {
        // With the drawer open, the click does nothing at all.
        if (!NavigationDrawerFragment.drawerLayout.isDrawerOpen(Gravity.START)) {
            boolean networkConnected = PermissionHelper.isNetworkConnected(activity);
            if (networkConnected) {
                Intent intent = new Intent(activity, MyLocationActivity.class);
                // Request code 110 marks this screen's result when it returns to the activity.
                activity.startActivityForResult(intent, 110);
                // Locks the drawer closed after launching, so it cannot be swiped open.
                NavigationDrawerFragment.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            } else {
                activity.showNetworkDialog();
            }
        }
    }
}
