/*
 * Receives the destination chosen in the navigation menu, and NavigationMenuRadar may pass null.
 */
package com.dorritor.rain.fragments;

import com.dorritor.rain.utils.NavigationDestination;

public interface NavigationListener {
    void onNavigate(NavigationDestination destination);
}
