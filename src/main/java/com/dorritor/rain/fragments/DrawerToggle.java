/*
 * Drawer toggle that links the toolbar indicator to the drawer layout and refreshes the host
 * activity's options menu after each open or close. On an open while userLearnedDrawer is false,
 * it sets that flag on the fragment and stores "navigation_drawer_learned" as true in the default
 * shared preferences.
 */
package com.dorritor.rain.fragments;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.View;

class DrawerToggle extends ActionBarDrawerToggle {

    private final NavigationDrawerFragment fragment;

    DrawerToggle(NavigationDrawerFragment navigationDrawerFragment, Activity activity, DrawerLayout drawerLayout, Toolbar toolbar, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        super(activity, drawerLayout, toolbar, openDrawerContentDescRes, closeDrawerContentDescRes);
        this.fragment = navigationDrawerFragment;
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        super.onDrawerClosed(drawerView);
        // A fragment that is not added may have no activity, so the menu refresh is skipped rather
        // than dereferencing it.
        if (!fragment.isAdded()) return;
        fragment.getActivity().supportInvalidateOptionsMenu(); // calls onPrepareOptionsMenu()
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        super.onDrawerOpened(drawerView);
        if (!fragment.isAdded()) return;
        // The flag guards the write, so only the first open that finds it false saves the
        // preference; later opens skip it.
        if (!fragment.userLearnedDrawer) {
            fragment.userLearnedDrawer = true;
            // apply() saves asynchronously, so the drawer callback does not wait on disk.
            PreferenceManager.getDefaultSharedPreferences(fragment.getActivity())
                    .edit()
                    .putBoolean("navigation_drawer_learned", true)
                    .apply();
        }
        fragment.getActivity().supportInvalidateOptionsMenu();
    }
}
