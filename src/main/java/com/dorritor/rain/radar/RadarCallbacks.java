/*
 * Methods a radar screen implements so its presenter can report settings, the selected address,
 * the URL or HTML to load and the visibility of the frame arrows, plus navigation and radar-type
 * events.
 */
package com.dorritor.rain.radar;

import com.dorritor.rain.base.BaseCallbacks;
import com.dorritor.rain.fragments.NavigationListener;
import com.dorritor.rain.models.AppSettings;
import com.dorritor.rain.models.Location.Address;

public interface RadarCallbacks extends BaseCallbacks, NavigationListener, RadarTypeListener {

    void onSettingsChanged(AppSettings appSettings);

    void onAddressSelected(Address address);

    void onUrlLoaded(String url);

    void setNavigationVisible(boolean isVisible);
}
