/*
 * Turns off the drawer indicator on NavigationDrawerFragment's static drawerToggle, then syncs the
 * toggle state. That static field must be set before this runs.
 */
package com.dorritor.rain.fragments;

class SyncDrawerIndicatorTask implements Runnable {

    private final NavigationDrawerFragment fragment;

    SyncDrawerIndicatorTask(NavigationDrawerFragment navigationDrawerFragment) {
        this.fragment = navigationDrawerFragment;
    }

    @Override
    public void run() {
        NavigationDrawerFragment.drawerToggle.setDrawerIndicatorEnabled(false);
        NavigationDrawerFragment.drawerToggle.syncState();
    }
}
