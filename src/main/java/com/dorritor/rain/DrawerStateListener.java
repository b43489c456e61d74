/*
 * Ties the view pager's clickability to the navigation drawer: while the drawer is open the pager
 * stops taking clicks, and closing the drawer restores them. Slide and state changes are ignored.
 */
package com.dorritor.rain;

import android.support.v4.widget.DrawerLayout;
import android.view.View;

class DrawerStateListener implements DrawerLayout.DrawerListener {
    final MainActivity activity;

    DrawerStateListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        activity.viewPager.setClickable(false);
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        activity.viewPager.setClickable(true);
    }

    @Override
    public void onDrawerStateChanged(int newState) {
    }
}
