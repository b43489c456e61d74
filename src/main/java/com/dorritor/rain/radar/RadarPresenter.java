/*
 * Drives the radar screen. load picks the starting place; refresh then pushes settings, navigation
 * visibility, the chosen place and a radar URL to the RadarCallbacks. The place list is rebuilt
 * from preferences on every lookup, with the stored current location first. Frame steps and
 * address changes each end in refresh, which does nothing until setCallbacks is called and again
 * after release.
 */
package com.dorritor.rain.radar;

import android.content.Context;

import com.dorritor.rain.database.Preference;
import com.dorritor.rain.database.PreferenceHelper;
import com.dorritor.rain.models.AppSettings;
import com.dorritor.rain.models.Location.Address;
import com.dorritor.rain.network.ApiUrls;
import com.dorritor.rain.utils.PermissionHelper;
import com.dorritor.rain.utils.radar.RadarConfig;
import com.dorritor.rain.utils.radar.RadarUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the place the radar was opened for and hands the radar page for the saved layer, that
 * place and the current frame to the screen.
 */
class RadarPresenter {
    /** Frames 0 (oldest) to FRAME_COUNT - 1 (latest). */
    static final int FRAME_COUNT = 6;

    private final Context context;
    private final String addressId;
    private RadarCallbacks callbacks;
    /**
     * homeAddress is the place the screen opened on. address is the place shown, which setAddress
     * can change.
     */
    private Address homeAddress, address;
    /**
     * Starts at the latest frame, 5.
     */
    private int frame = FRAME_COUNT - 1;

    RadarPresenter(Context context, String addressId) {
        this.context = context;
        this.addressId = addressId;
    }

    void setCallbacks(RadarCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    /** The current location first, then the saved addresses. */
    private List<Address> places() {
        List<Address> list = new ArrayList<>();
        // Skipped when absent or without a geometry, because the radar URL needs its coordinates.
        Address current = (Address) PreferenceHelper.getObjectSPR("KEY_OBJECT_ADDRESS", Address.class, context);
        if (current != null && current.getGeometry() != null)
            list.add(current);
        list.addAll(Preference.getAddressList(context));
        return list;
    }

    void load() {
        List<Address> list = places();
        for (Address a : list) {
            // Matches by rebuilding the id from the coordinates as text: lat 10.0 and lng 20.0
            // give 10.0,20.0, which must equal addressId exactly.
            if (a.getGeometry() != null && PermissionHelper.buildAddressId(a.getGeometry().getLocation().getLat(),
                    a.getGeometry().getLocation().getLng()).equals(addressId)) {
                homeAddress = a;
                break;
            }
        }
        // With no match, the first place is used, which is the current location when there is one.
        // With an empty list, address stays null, so refresh hides navigation and sends no URL.
        if (homeAddress == null && !list.isEmpty())
            homeAddress = list.get(0);
        address = homeAddress;
        refresh();
    }

    void refresh() {
        if (callbacks == null)
            return;
        callbacks.onSettingsChanged(new AppSettings(context));
        callbacks.setNavigationVisible(address != null);
        if (address == null)
            return;
        callbacks.onAddressSelected(address);
        // The saved radar layer, the place's coordinates and the frame all go into the URL, for
        // example frame 5 for the latest.
        String url = ApiUrls.getRadarUrl(PreferenceHelper.getRadarType(context),
                address.getGeometry().getLocation().getLat(), address.getGeometry().getLocation().getLng(), frame);
        // In offline mode the URL is wrapped in a borderless iframe page sized by RadarUtils, so
        // the callbacks receive HTML instead of a bare URL.
        if (RadarConfig.offlineMode)
            url = "<html><body style=\"margin:0\"><iframe src=\"" + url + "\" width=\"" + RadarUtils.width
                    + "\" height=\"" + RadarUtils.height + "\" style=\"border:0\"></iframe></body></html>";
        callbacks.onUrlLoaded(url);
    }

    /** Shows the place with this formatted address, if it is among the saved places. */
    void setAddress(String formattedAddress) {
        // An unmatched address leaves the current place shown. The page is redrawn either way.
        for (Address a : places()) {
            if (a.getFormatted_address() != null && a.getFormatted_address().equals(formattedAddress)) {
                address = a;
                break;
            }
        }
        refresh();
    }

    String getHomeAddress() {
        // Empty text when load found no places.
        return homeAddress == null ? "" : homeAddress.getFormatted_address();
    }

    void showPreviousFrame() {
        // Stepping stops at frame 0 and at FRAME_COUNT - 1. At either end the call does nothing,
        // not even a refresh.
        if (frame > 0) {
            frame--;
            refresh();
        }
    }

    void showNextFrame() {
        if (frame < FRAME_COUNT - 1) {
            frame++;
            refresh();
        }
    }

    void release() {
        // With the callbacks dropped, later refresh calls return early, so a closed screen gets no
        // more updates.
        callbacks = null;
    }
}
